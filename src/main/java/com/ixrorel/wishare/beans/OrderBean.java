/*
 * Models one order as returned by the server: ids and names, several int price fields, long
 * timestamps, a cover, shipment data in a GoodsBean, and both a status and an outside status code.
 * Gson fills the public fields by their JSON keys, and payPrice also accepts the key "amount". The
 * Parcelable methods copy all thirty fields in an order that differs from the declaration order,
 * so the writer and the Parcel constructor must always be edited together. OrderStatus names the
 * known status codes, and getStatusLabel turns one of these codes into display text.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrorel.wishare.library.bean.CoverBean;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OrderBean implements Parcelable {

    @SerializedName("orderId")
    public String orderId;             // 订单编号
    @SerializedName("title")
    public String title;               // 寄语列表标题
    @SerializedName("name")
    public String name;                // 名人名称
    @SerializedName("realName")
    public String realName;            // 名人真名
    @SerializedName("status")
    public int status;                 // 订单状态
    @SerializedName("statusMessage")
    public String statusMessage;       // App订单状态
    /**
     * Gson reads this int from either "payPrice" or "amount", so a response using either key fills
     * payPrice. When writing JSON, Gson uses "payPrice".
     */
    @SerializedName(value = "payPrice",alternate = "amount")
    public int payPrice;               // 价格
    @SerializedName("realPrice")
    public int realPrice;              // 实付
    @SerializedName("price")
    public int price;                  // 原价
    @SerializedName("discountPrice")
    public int discountPrice;          // 优惠金额
    @SerializedName("couponPrice")
    public int couponPrice;            // 优惠券金额
    @SerializedName("note")
    public String note;                // 留言
    @SerializedName("createTime")
    public long createTime;            // 创建时间
    @SerializedName("payTime")
    public long payTime;               // 支付时间
    @SerializedName("content")
    public String content;             // 视频简介
    @SerializedName("covers")
    public CoverBean cover;            // 视频封面
    @SerializedName("timeOut")
    public long timeOut;               // 超时时间
    @SerializedName("productTypeName")
    public String productTypeName;     // 产品类型
    /**
     * The goods object is parceled as a nested Parcelable, so its layout inside this bean's Parcel
     * is decided by GoodsBean's own writer and CREATOR.
     */
    @SerializedName("goods")
    public GoodsBean goods;            // 发货信息
    @SerializedName("urgentPrice")
    public int urgentPrice;            // 加急费用
    /**
     * The JSON key is "isUpgrade" while the field and its accessors use upgrade, so renaming the
     * field does not change the JSON mapping.
     */
    @SerializedName("isUpgrade")
    public boolean upgrade;            // 是否为加急订单
    @SerializedName("outStatus")
    public int outStatus;              // 外部订单状态 OrderBean.OrderStatus
    @SerializedName("outStatusName")
    public String outStatusName;       // 外部订单名称
    @SerializedName("goodsStatus")
    public int goodsStatus;
    @SerializedName("goodsNumber")
    public String goodsNumber;         // 物流订单号
    @SerializedName("goodsExpressName")
    public String goodsExpressName;    // 物流名称
    @SerializedName("goodsSendTime")
    public long goodsSendTime;         // 发货时间
    @SerializedName("goodsGetTime")
    public long goodsGetTime;          // 获得时间
    @SerializedName("preferentialPrice")
    public int preferentialPrice;
    @SerializedName("finishTime")
    public long finishTime;      // 完成时间

    /**
     * Gson builds the bean with this no-argument constructor, so keys absent from the JSON keep
     * Java defaults: null for strings and nested beans, 0 for ints and longs, and false for
     * upgrade.
     */
    public OrderBean() {
    }

    public String getRealName() {
        return realName;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getNote() {
        return note;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTitle() {
        return title;
    }

    public int getOutStatus() {
        return outStatus;
    }

    public boolean getUpgrade() {
        return upgrade;
    }

    public String getOutStatusName() {
        return outStatusName;
    }

    public String getContent() {
        return content;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public CoverBean getCover() {
        return cover;
    }

    public long getPayTime() {
        return payTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPreferentialPrice() {
        return preferentialPrice;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public int getPrice() {
        return price;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public int getUrgentPrice() {
        return urgentPrice;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsExpressName() {
        return goodsExpressName;
    }

    public long getGoodsSendTime() {
        return goodsSendTime;
    }

    public long getGoodsGetTime() {
        return goodsGetTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOutStatus(int outStatus) {
        this.outStatus = outStatus;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setOutStatusName(String outStatusName) {
        this.outStatusName = outStatusName;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setPreferentialPrice(int preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public void setUrgentPrice(int urgentPrice) {
        this.urgentPrice = urgentPrice;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public void setGoodsExpressName(String goodsExpressName) {
        this.goodsExpressName = goodsExpressName;
    }

    public void setGoodsGetTime(long goodsGetTime) {
        this.goodsGetTime = goodsGetTime;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsSendTime(long goodsSendTime) {
        this.goodsSendTime = goodsSendTime;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.orderId);
        parcel.writeString(this.outStatusName);
        parcel.writeString(this.title);
        parcel.writeString(this.name);
        parcel.writeString(this.realName);
        // A null cover, or a null goods further down, is written as a null marker and comes back
        // as null.
        parcel.writeParcelable(this.cover, i);
        parcel.writeString(this.content);
        parcel.writeString(this.note);
        parcel.writeLong(this.timeOut);
        parcel.writeInt(this.price);
        parcel.writeInt(this.realPrice);
        parcel.writeInt(this.payPrice);
        // upgrade is packed as byte 1 or 0 and read back with a != 0 test.
        parcel.writeByte(this.upgrade ? (byte) 1 : (byte) 0);
        parcel.writeString(this.statusMessage);
        parcel.writeInt(this.status);
        // status and outStatus are two independent ints written back to back, and the reader takes
        // them in this same order.
        parcel.writeInt(this.outStatus);
        parcel.writeString(this.productTypeName);
        parcel.writeParcelable(this.goods, i);
        parcel.writeInt(this.goodsStatus);
        parcel.writeString(this.goodsNumber);
        parcel.writeString(this.goodsExpressName);
        parcel.writeLong(this.goodsSendTime);
        parcel.writeLong(this.goodsGetTime);
        parcel.writeLong(this.createTime);
        parcel.writeInt(this.discountPrice);
        parcel.writeInt(this.couponPrice);
        parcel.writeInt(this.urgentPrice);
        parcel.writeLong(this.payTime);
        parcel.writeLong(this.finishTime);
        parcel.writeInt(this.preferentialPrice);
    }

    /**
     * Mirrors writeToParcel line for line. A field added to one side but not the other would
     * misread every field after it.
     */
    public OrderBean(Parcel in) {
        this.orderId = in.readString();
        this.outStatusName = in.readString();
        this.title = in.readString();
        this.name = in.readString();
        this.realName = in.readString();
        // Passing the class loaders of CoverBean here, and of GoodsBean further down, lets
        // readParcelable locate their CREATORs.
        this.cover = in.readParcelable(CoverBean.class.getClassLoader());
        this.content = in.readString();
        this.note = in.readString();
        this.timeOut = in.readLong();
        this.price = in.readInt();
        this.realPrice = in.readInt();
        this.payPrice = in.readInt();
        this.upgrade = in.readByte() != 0;
        this.statusMessage = in.readString();
        this.status = in.readInt();
        this.outStatus = in.readInt();
        this.productTypeName = in.readString();
        this.goods = in.readParcelable(GoodsBean.class.getClassLoader());
        this.goodsStatus = in.readInt();
        this.goodsNumber = in.readString();
        this.goodsExpressName = in.readString();
        this.goodsSendTime = in.readLong();
        this.goodsGetTime = in.readLong();
        this.createTime = in.readLong();
        this.discountPrice = in.readInt();
        this.couponPrice = in.readInt();
        this.urgentPrice = in.readInt();
        this.payTime = in.readLong();
        this.finishTime = in.readLong();
        this.preferentialPrice = in.readInt();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * for Android to fill.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };

    /**
     * SOURCE retention means the annotation is dropped at compile time and only marks int
     * parameters, such as the one in getStatusLabel, for readers and tools. The constants are
     * plain ints, and the values jump from 8 to 11.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderStatus {
        /**
         * 待支付
         */
        int PENDING_PAYMENT = 1;
        /**
         * 等待接受
         */
        int AWAITING_ACCEPTANCE = 2;
        /**
         * 制作中
         */
        int PRODUCING = 3;
        /**
         * 视频录制完成
         */
        int VIDEO_COMPLETED = 4;
        /**
         * 订单失败，正在退款
         */
        int ORDER_FAILED_REFUNDING = 5;
        /**
         * 已退款
         */
        int REFUNDED = 6;
        /**
         * 订单已取消
         */
        int CANCELLED = 7;
        /**
         * 录制完成以发货
         */
        int SHIPPED_COMPLETED = 8;
        /**
         * 视频录制完成
         */
        int VIDEO_COMPLETED_ALT = 11;
        /**
         * 订单确认中
         */
        int ORDER_CONFIRMING = 12;
    }

    /**
     * Maps a status code to its display text through the switch. VIDEO_COMPLETED (4) and
     * VIDEO_COMPLETED_ALT (11) share one label. For example, getStatusLabel(3) returns "制作中", and
     * getStatusLabel(10) returns an empty string.
     */
    public static String getStatusLabel(@OrderStatus int status) {
        switch (status) {
            // default sits directly above case 0 with no statement between them, so 0 and every
            // code not listed, such as 9 or -1, fall through to the empty-string return rather
            // than throwing.
            default:
            case 0:
                return "";
            case OrderStatus.PENDING_PAYMENT:
                return "待支付";
            case OrderStatus.AWAITING_ACCEPTANCE:
                return "等待接单";
            case OrderStatus.PRODUCING:
                return "制作中";
            case OrderStatus.VIDEO_COMPLETED:
            case OrderStatus.VIDEO_COMPLETED_ALT:
                return "视频录制完成";
            case OrderStatus.ORDER_FAILED_REFUNDING:
                return "订单失败，正在退款";
            case OrderStatus.REFUNDED:
                return "已退款";
            case OrderStatus.CANCELLED:
                return "订单已取消";
            case OrderStatus.ORDER_CONFIRMING:
                return "订单确认中";
            case OrderStatus.SHIPPED_COMPLETED:
                return "录制完成以发货";
        }
    }
}
