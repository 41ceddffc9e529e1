/*
 * Describes a product offered for sale: product and shop ids and names, a type code, a cover,
 * several int prices, whether orders are accepted and a message about it, a nested
 * ProductConfigBean, a sales count, a cycle, a requirement hint and a bargain id. Gson fills it
 * from JSON. writeToParcel and the Parcel constructor copy all seventeen fields in declaration
 * order, and the nested cover and config are parceled through their own CREATORs.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrorel.wishare.library.bean.CoverBean;

import com.google.gson.annotations.SerializedName;

/**
 * 商品信息实体类
 */
public class ProductBean implements Parcelable {

    @SerializedName("productId")
    public String productId;               // 产品 ID
    @SerializedName("productName")
    public String productName;             // 产品名称
    @SerializedName("shopId")
    public String shopId;                  // 商家 ID
    @SerializedName("shopName")
    public String shopName;                // 商家名称
    @SerializedName("type")
    public int type;                       // 产品类型
    /**
     * Here the JSON key is "cover", not "covers" as in OrderBean and IndexHtmlBean, so the same
     * CoverBean type is read under a different key depending on the bean.
     */
    @SerializedName("cover")
    public CoverBean cover;                // 产品封面
    /**
     * price, displayPrice, displayProfit and couponPrice are separate ints taken from the server.
     * Nothing in this bean derives one of them from another.
     */
    @SerializedName("price")
    public int price;                      // 产品价格
    @SerializedName("displayPrice")
    public int displayPrice;               // 商品显示售价
    @SerializedName("displayProfit")
    public int displayProfit;              // 商品显示返利
    @SerializedName("couponPrice")
    public int couponPrice;                // 优惠卷金额
    /**
     * When the key is missing from the JSON, acceptOrder stays false, because Gson starts from the
     * no-argument constructor.
     */
    @SerializedName("acceptOrder")
    public boolean acceptOrder;            // true为接受订单
    @SerializedName("acceptOrderMessage")
    public String acceptOrderMessage;      // 接受订单信息 txt类型
    /**
     * config is a nested Parcelable, so its own writeToParcel and CREATOR decide its layout inside
     * this bean's Parcel.
     */
    @SerializedName("config")
    public ProductConfigBean config;       // 配置
    @SerializedName("salesCount")
    public int salesCount;                 // 销量
    @SerializedName("productCycle")
    public int productCycle;               // 商品周期
    @SerializedName("requireHint")
    public String requireHint;             // 商品要求提示
    /**
     * bargainId is the last value in the Parcel layout, so new fields added after it must be
     * appended on both the write and read sides.
     */
    @SerializedName("bargainId")
    public String bargainId;               // 预下单ID

    public ProductBean() {
    }

    public String getAcceptOrderMessage() {
        return acceptOrderMessage;
    }

    public CoverBean getCover() {
        return cover;
    }

    public String getProductName() {
        return productName;
    }

    public String getShopName() {
        return shopName;
    }

    public int getType() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public int getDisplayPrice() {
        return displayPrice;
    }

    public int getDisplayProfit() {
        return displayProfit;
    }

    public String getBargainId() {
        return bargainId;
    }

    public boolean getAcceptOrder() {
        return acceptOrder;
    }

    public String getProductId() {
        return productId;
    }

    public String getShopId() {
        return shopId;
    }

    public ProductConfigBean getConfig() {
        return config;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public int getProductCycle() {
        return productCycle;
    }

    public String getRequireHint() {
        return requireHint;
    }

    public void setRequireHint(String requireHint) {
        this.requireHint = requireHint;
    }

    public void setAcceptOrder(boolean acceptOrder) {
        this.acceptOrder = acceptOrder;
    }

    public void setAcceptOrderMessage(String acceptOrderMessage) {
        this.acceptOrderMessage = acceptOrderMessage;
    }

    public void setBargainId(String bargainId) {
        this.bargainId = bargainId;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public void setProductCycle(int productCycle) {
        this.productCycle = productCycle;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setConfig(ProductConfigBean config) {
        this.config = config;
    }

    public void setDisplayPrice(int displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setDisplayProfit(int displayProfit) {
        this.displayProfit = displayProfit;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.productId);
        parcel.writeString(this.productName);
        parcel.writeString(this.shopId);
        parcel.writeString(this.shopName);
        parcel.writeInt(this.type);
        parcel.writeParcelable(this.cover, i);
        parcel.writeInt(this.price);
        parcel.writeInt(this.displayPrice);
        parcel.writeInt(this.displayProfit);
        parcel.writeInt(this.couponPrice);
        // acceptOrder is packed as byte 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(this.acceptOrder ? (byte) 1 : (byte) 0);
        parcel.writeString(this.acceptOrderMessage);
        parcel.writeParcelable(this.config, i);
        parcel.writeInt(this.salesCount);
        parcel.writeInt(this.productCycle);
        parcel.writeString(this.requireHint);
        parcel.writeString(this.bargainId);
    }

    /**
     * Reads the seventeen values back in the order they were written. The two readParcelable calls
     * pass the nested classes' loaders so that CoverBean.CREATOR and ProductConfigBean.CREATOR can
     * be found, and a cover or config written as null comes back null.
     */
    public ProductBean(Parcel in) {
        this.productId = in.readString();
        this.productName = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.type = in.readInt();
        this.cover = in.readParcelable(CoverBean.class.getClassLoader());
        this.price = in.readInt();
        this.displayPrice = in.readInt();
        this.displayProfit = in.readInt();
        this.couponPrice = in.readInt();
        this.acceptOrder = in.readByte() != 0;
        this.acceptOrderMessage = in.readString();
        this.config = in.readParcelable(ProductConfigBean.class.getClassLoader());
        this.salesCount = in.readInt();
        this.productCycle = in.readInt();
        this.requireHint = in.readString();
        this.bargainId = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel source) {
            return new ProductBean(source);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
}
