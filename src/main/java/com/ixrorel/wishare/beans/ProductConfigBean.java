/*
 * Holds product configuration values that Gson fills from the JSON keys named in the
 * SerializedName annotations, and lets Android pass them between components as a Parcelable.
 * writeToParcel and the Parcel constructor move the six fields in one fixed order: badge,
 * videoImg, content, sendGoods, urgent, bargain. The two methods must stay in step, or every later
 * field is read from the wrong bytes. The urgent list and the bargain object are flattened by
 * their own Parcelable code.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品配置参数
 */
public class ProductConfigBean implements Parcelable {

    @SerializedName(value = "badge")
    public int badge;
    @SerializedName(value = "videoImg")
    public boolean videoImg;
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "sendGoods")
    public boolean sendGoods;
    @SerializedName(value = "urgent")
    public List<QuickenBean> urgent;
    @SerializedName(value = "bargain")
    public ProductConfigBargainBean bargain;

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. Booleans come back from single
     * bytes, and any nonzero byte means true.
     */
    public ProductConfigBean(Parcel in) {
        badge = in.readInt();
        videoImg = in.readByte() != 0;
        content = in.readString();
        sendGoods = in.readByte() != 0;
        // Each QuickenBean is rebuilt through its CREATOR, which restores only money and time, so
        // enabled comes back false for every element.
        urgent = in.createTypedArrayList(QuickenBean.CREATOR);
        // The ProductConfigBargainBean class loader lets the nested object be rebuilt, and a
        // bargain written as null reads back as null.
        bargain = in.readParcelable(ProductConfigBargainBean.class.getClassLoader());
    }

    public static final Creator<ProductConfigBean> CREATOR = new Creator<ProductConfigBean>() {
        @Override
        public ProductConfigBean createFromParcel(Parcel in) {
            return new ProductConfigBean(in);
        }

        @Override
        public ProductConfigBean[] newArray(int size) {
            return new ProductConfigBean[size];
        }
    };

    /**
     * Starting point for Gson or callers. Fields keep Java defaults (0, false, null) until they
     * are set.
     */
    public ProductConfigBean() {
    }

    public int getBadge() {
        return badge;
    }

    public ProductConfigBargainBean getBargain() {
        return bargain;
    }

    public String getContent() {
        return content;
    }

    public List<QuickenBean> getUrgent() {
        return urgent;
    }

    public boolean isSendGoods() {
        return sendGoods;
    }

    public boolean isVideoImg() {
        return videoImg;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setBargain(ProductConfigBargainBean bargain) {
        this.bargain = bargain;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSendGoods(boolean sendGoods) {
        this.sendGoods = sendGoods;
    }

    public void setUrgent(List<QuickenBean> urgent) {
        this.urgent = urgent;
    }

    public void setVideoImg(boolean videoImg) {
        this.videoImg = videoImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor field by field.
        dest.writeInt(badge);
        dest.writeByte((byte) (videoImg ? 1 : 0));
        dest.writeString(content);
        dest.writeByte((byte) (sendGoods ? 1 : 0));
        // A null urgent list is written as a marker that createTypedArrayList turns back into
        // null, so null and an empty list stay distinct.
        dest.writeTypedList(urgent);
        dest.writeParcelable(bargain, flags);
    }
}
