/*
 * Describes one bargain order: ids, a shop, a nested ProductConfigBargainBean, a status, three
 * long timestamps, a current price, a nested ProductBean and a share link. Gson binds it and
 * Android Parcels move it. Its parcel layout follows the field declarations one for one, and the
 * Parcel constructor and writeToParcel must keep that shared order. BargainFirstBean embeds this
 * type and relies on its CREATOR when reading its own parcel.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BargainOrderBean implements Parcelable {

    @SerializedName("bargainId")
    public String bargainId;

    @SerializedName("userId")
    public String userId;

    @SerializedName("shopId")
    public String shopId;

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("config")
    public ProductConfigBargainBean config;

    @SerializedName("status")
    public int status;

    @SerializedName("updateTime")
    public long updateTime;

    @SerializedName("createTime")
    public long createTime;

    @SerializedName("bargainExpiryTime")
    public long bargainExpiryTime;

    @SerializedName("currentPrice")
    public int currentPrice;

    @SerializedName("shopProduct")
    public ProductBean shopProduct;

    @SerializedName("shareUrl")
    public String shareUrl;

    public BargainOrderBean() {
    }

    /**
     * Each read matches the write at the same position in writeToParcel. The three longs after
     * status must stay updateTime, createTime, bargainExpiryTime; because they share a type, a
     * different order would swap the values silently.
     */
    public BargainOrderBean(Parcel in) {
        bargainId  = in.readString();
        userId = in.readString();
        shopId = in.readString();
        shopName = in.readString();
        // Nested beans are read with their own class loader, and a null config written by
        // writeParcelable reads back as null.
        config = in.readParcelable(ProductConfigBargainBean.class.getClassLoader());
        status = in.readInt();
        updateTime = in.readLong();
        createTime = in.readLong();
        bargainExpiryTime = in.readLong();
        // currentPrice is an int on both sides. Writing it as a long on one side only would
        // misalign shopProduct and shareUrl.
        currentPrice = in.readInt();
        shopProduct = in.readParcelable(ProductBean.class.getClassLoader());
        shareUrl = in.readString();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getBargainExpiryTime() {
        return bargainExpiryTime;
    }

    public String getBargainId() {
        return bargainId;
    }

    public ProductConfigBargainBean getConfig() {
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public ProductBean getShopProduct() {
        return shopProduct;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the layout the Parcel constructor reads, so a new field must go
        // at the same position on both sides.
        dest.writeString(bargainId);
        dest.writeString(userId);
        dest.writeString(shopId);
        dest.writeString(shopName);
        dest.writeParcelable(config, flags);
        dest.writeInt(status);
        dest.writeLong(updateTime);
        dest.writeLong(createTime);
        dest.writeLong(bargainExpiryTime);
        dest.writeInt(currentPrice);
        dest.writeParcelable(shopProduct, flags);
        dest.writeString(shareUrl);
    }

    /**
     * The platform, and BargainFirstBean's readParcelable, find this static field by name to
     * rebuild instances.
     */
    public static final Creator<BargainOrderBean> CREATOR = new Creator<BargainOrderBean>() {
        @Override
        public BargainOrderBean createFromParcel(Parcel in) {
            return new BargainOrderBean(in);
        }

        @Override
        public BargainOrderBean[] newArray(int size) {
            return new BargainOrderBean[size];
        }
    };

    public void setBargainExpiryTime(long bargainExpiryTime) {
        this.bargainExpiryTime = bargainExpiryTime;
    }

    public void setBargainId(String bargainId) {
        this.bargainId = bargainId;
    }

    public void setConfig(ProductConfigBargainBean config) {
        this.config = config;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShopProduct(ProductBean shopProduct) {
        this.shopProduct = shopProduct;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
