/*
 * Describes a video together with its shop, order, product and user identifiers, cover, shop
 * settings, hasDig and count values, and aspect ratio, filled from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor move all twenty
 * fields in one fixed order, so any field added or moved must change both at the same place.
 * isLandscape derives the orientation from the videoRatio text and returns false for anything it
 * cannot parse.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixrorel.wishare.library.bean.CoverBean;

import com.google.gson.annotations.SerializedName;

public class VideoBean implements Parcelable {

    @SerializedName(value = "videoId")
    public String videoId;
    @SerializedName(value = "shopId")
    public String shopId;
    @SerializedName(value = "orderId")
    public String orderId;
    @SerializedName(value = "productId")
    public String productId;
    @SerializedName(value = "productName")
    public String productName;
    @SerializedName(value = "userId")
    public String userId;
    @SerializedName(value = "videoUrl")
    public String videoUrl;
    @SerializedName(value = "videoOriginalUrl")
    public String videoOriginalUrl;
    /**
     * Gson fills this field from the JSON key introdution, the spelling given in the annotation,
     * not from a key named introduction.
     */
    @SerializedName(value = "introdution")
    public String introduction;
    @SerializedName(value = "orderTime")
    public long orderTime;
    @SerializedName(value = "covers")
    public CoverBean covers;
    /**
     * The JSON key to is mapped onto the field recipient.
     */
    @SerializedName(value = "to")
    public String recipient;
    @SerializedName(value = "shopName")
    public String shopName;
    /**
     * Gson maps the JSON key open to this int. The class only stores and parcels the value, giving
     * it no further meaning.
     */
    @SerializedName(value = "open")
    public int openStatus;
    @SerializedName(value = "shopConfig")
    public ShopConfigBean shopConfig;
    /**
     * Kept as an int, so any number in the JSON is stored as is and parceled with writeInt.
     */
    @SerializedName(value = "hasDig")
    public int hasDig;
    /**
     * digCount and commentCount are longs and are parceled with writeLong, unlike the int hasDig
     * before them.
     */
    @SerializedName(value = "digCount")
    public long digCount;
    @SerializedName(value = "commentCount")
    public long commentCount;
    /**
     * isLandscape reads this as two whole numbers separated by a colon, with the first compared
     * against the second, as in 16:9.
     */
    @SerializedName(value = "videoRatio")
    public String videoRatio;
    @SerializedName(value = "empower")
    public String empower;

    public VideoBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Reading one out of place shifts
     * every field after it.
     */
    public VideoBean(Parcel in) {
        videoId = in.readString();
        shopId = in.readString();
        orderId = in.readString();
        productId = in.readString();
        productName = in.readString();
        userId = in.readString();
        videoUrl = in.readString();
        videoOriginalUrl = in.readString();
        introduction = in.readString();
        orderTime = in.readLong();
        // covers and shopConfig are nested Parcelables, each rebuilt with its own class loader,
        // and a null value reads back as null.
        covers = in.readParcelable(CoverBean.class.getClassLoader());
        recipient = in.readString();
        shopName = in.readString();
        openStatus = in.readInt();
        shopConfig = in.readParcelable(ShopConfigBean.class.getClassLoader());
        hasDig = in.readInt();
        digCount = in.readLong();
        commentCount = in.readLong();
        videoRatio = in.readString();
        empower = in.readString();
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoOriginalUrl(String videoOriginalUrl) {
        this.videoOriginalUrl = videoOriginalUrl;
    }

    public void setVideoRatio(String videoRatio) {
        this.videoRatio = videoRatio;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCovers(CoverBean covers) {
        this.covers = covers;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public ShopConfigBean getShopConfig() {
        return shopConfig;
    }

    public CoverBean getCovers() {
        return covers;
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHasDig() {
        return hasDig;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getEmpower() {
        return empower;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public long getDigCount() {
        return digCount;
    }

    public String getProductId() {
        return productId;
    }

    public void setHasDig(int hasDig) {
        this.hasDig = hasDig;
    }

    public String getProductName() {
        return productName;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getShopId() {
        return shopId;
    }

    public void setEmpower(String empower) {
        this.empower = empower;
    }

    public String getShopName() {
        return shopName;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setDigCount(long digCount) {
        this.digCount = digCount;
    }

    public String getVideoOriginalUrl() {
        return videoOriginalUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVideoRatio() {
        return videoRatio;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setShopConfig(ShopConfigBean shopConfig) {
        this.shopConfig = shopConfig;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns true only when videoRatio splits on colons into exactly two parts and the first
     * number is larger than the second. For example, 16:9 gives true because 16 > 9, while 9:16
     * and 1:1 give false. 4:3:1 has three parts and gives false, and a null or empty ratio skips
     * the check.
     */
    public boolean isLandscape() {
        try {
            // 横屏
            if (!TextUtils.isEmpty(videoRatio)) {
                // String.split drops trailing empty strings, so 16: yields one part and fails the
                // length test.
                String[] strings = videoRatio.split(":");
                if (strings.length == 2) {
                    // A non-numeric part such as a:b, or an empty leading part as in :9, makes
                    // parseInt throw NumberFormatException, which the catch below turns into
                    // false.
                    if (Integer.parseInt(strings[0]) > Integer.parseInt(strings[1])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reached in every case that is not landscape, including inputs that threw.
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the Parcel constructor, with videoRatio and empower last in both.
        dest.writeString(videoId);
        dest.writeString(shopId);
        dest.writeString(orderId);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(userId);
        dest.writeString(videoUrl);
        dest.writeString(videoOriginalUrl);
        dest.writeString(introduction);
        dest.writeLong(orderTime);
        dest.writeParcelable(covers, flags);
        dest.writeString(recipient);
        dest.writeString(shopName);
        dest.writeInt(openStatus);
        dest.writeParcelable(shopConfig, flags);
        dest.writeInt(hasDig);
        dest.writeLong(digCount);
        dest.writeLong(commentCount);
        dest.writeString(videoRatio);
        dest.writeString(empower);
    }
}
