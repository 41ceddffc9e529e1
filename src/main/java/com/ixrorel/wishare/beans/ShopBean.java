/*
 * Describes a shop with texts, media, order acceptance, price range, rating and expiry data, and a
 * nested ShopConfigBean, filled from JSON by Gson. It implements Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor handle all sixteen fields
 * in one identical order. ShopDetailBean and ShopFeedFlowBean call these two methods first and
 * place their own data after this layout. A field added here must go at the same position in both
 * methods, or every subclass field after it is misread.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrorel.wishare.library.bean.CoverBean;

import com.google.gson.annotations.SerializedName;

/**
 * 店铺实体
 */
public class ShopBean implements Parcelable {

    @SerializedName(value = "shopId")
    public String shopId;
    @SerializedName(value = "name")
    public String name;
    /**
     * Parceled through CoverBean's own Parcelable code, and a null value is written and read back
     * as null.
     */
    @SerializedName(value = "covers")
    public CoverBean covers;
    @SerializedName(value = "videoUrl")
    public String videoUrl;
    @SerializedName(value = "briefIntroduction")
    public String briefIntroduction;
    @SerializedName(value = "introduction")
    public String introduction;
    @SerializedName(value = "tags")
    public String tags;
    @SerializedName(value = "productCycle")
    public int productCycle;
    /**
     * Sent as one byte in the parcel: 1 for true, 0 for false.
     */
    @SerializedName(value = "acceptOrder")
    public boolean acceptOrder;
    @SerializedName(value = "acceptOrderMessage")
    public String acceptOrderMessage;
    /**
     * Stored exactly as given by JSON or the setters. In the parcel, the minimum is written before
     * the maximum.
     */
    @SerializedName(value = "priceRangeMin")
    public int priceRangeMin;
    @SerializedName(value = "priceRangeMax")
    public int priceRangeMax;
    @SerializedName(value = "averageScore")
    public float averageScore;
    @SerializedName(value = "commentCount")
    public int commentCount;
    /**
     * Kept as a long through the parcel with writeLong and readLong. This class does not fix its
     * unit.
     */
    @SerializedName(value = "expireTime")
    public long expireTime;
    /**
     * Nested settings object, flattened by ShopConfigBean.writeToParcel inside this parcel.
     */
    @SerializedName(value = "shopConfig")
    public ShopConfigBean shopConfig;

    public ShopBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Subclasses call this first
     * and then read their own trailing fields, so it must consume all of ShopBean's data and
     * nothing more.
     */
    public ShopBean(Parcel in) {
        shopId = in.readString();
        name = in.readString();
        covers = in.readParcelable(CoverBean.class.getClassLoader());
        videoUrl = in.readString();
        briefIntroduction = in.readString();
        introduction = in.readString();
        tags = in.readString();
        productCycle = in.readInt();
        acceptOrder = in.readByte() != 0;
        acceptOrderMessage = in.readString();
        priceRangeMin = in.readInt();
        priceRangeMax = in.readInt();
        averageScore = in.readFloat();
        commentCount = in.readInt();
        expireTime = in.readLong();
        // Passing ShopConfigBean's class loader lets the nested object be resolved when the parcel
        // is read back.
        shopConfig = in.readParcelable(ShopConfigBean.class.getClassLoader());
    }

    /**
     * Creator for plain ShopBean instances. Each subclass declares its own CREATOR so unparceled
     * objects keep their subclass type and fields.
     */
    public static final Creator<ShopBean> CREATOR = new Creator<ShopBean>() {
        @Override
        public ShopBean createFromParcel(Parcel in) {
            return new ShopBean(in);
        }

        @Override
        public ShopBean[] newArray(int size) {
            return new ShopBean[size];
        }
    };

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public ShopConfigBean getShopConfig() {
        return shopConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CoverBean getCovers() {
        return covers;
    }

    public String getIntroduction() {
        return introduction;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getShopId() {
        return shopId;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public int getPriceRangeMax() {
        return priceRangeMax;
    }

    public int getPriceRangeMin() {
        return priceRangeMin;
    }

    public String getName() {
        return name;
    }

    public void setBriefIntroduction(String briefIntroduction) {
        this.briefIntroduction = briefIntroduction;
    }

    public String getAcceptOrderMessage() {
        return acceptOrderMessage;
    }

    public void setPriceRangeMax(int priceRangeMax) {
        this.priceRangeMax = priceRangeMax;
    }

    public int getProductCycle() {
        return productCycle;
    }

    public void setPriceRangeMin(int priceRangeMin) {
        this.priceRangeMin = priceRangeMin;
    }

    public String getTags() {
        return tags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAcceptOrderMessage(String acceptOrderMessage) {
        this.acceptOrderMessage = acceptOrderMessage;
    }

    public boolean isAcceptOrder() {
        return acceptOrder;
    }

    public void setProductCycle(int productCycle) {
        this.productCycle = productCycle;
    }

    public void setAcceptOrder(boolean acceptOrder) {
        this.acceptOrder = acceptOrder;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setShopConfig(ShopConfigBean shopConfig) {
        this.shopConfig = shopConfig;
    }

    public void setCovers(CoverBean covers) {
        this.covers = covers;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Mirrors the Parcel constructor. For example, acceptOrder true becomes byte 1 and is read
     * back as true by testing the byte against zero.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeString(name);
        dest.writeParcelable(covers, flags);
        dest.writeString(videoUrl);
        dest.writeString(briefIntroduction);
        dest.writeString(introduction);
        dest.writeString(tags);
        dest.writeInt(productCycle);
        dest.writeByte((byte) (acceptOrder ? 1 : 0));
        dest.writeString(acceptOrderMessage);
        dest.writeInt(priceRangeMin);
        dest.writeInt(priceRangeMax);
        dest.writeFloat(averageScore);
        dest.writeInt(commentCount);
        dest.writeLong(expireTime);
        dest.writeParcelable(shopConfig, flags);
    }
}
