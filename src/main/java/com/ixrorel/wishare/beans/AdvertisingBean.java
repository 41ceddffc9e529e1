/*
 * Holds one advertising entry with an id, a cover image, a checksum, a duration, begin and end
 * times, a type, and media and link addresses. Gson fills it from the JSON keys given in
 * @SerializedName, and it travels between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the fields in the same sequence: advertId, cover, mediaUrl,
 * type, md5, duration, beginTime, endTime, url. That sequence differs from the declaration order,
 * and CREATOR is the entry point the platform uses to rebuild instances from it.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrorel.wishare.library.bean.CoverBean;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdvertisingBean implements Parcelable {

    /**
     * Retention is SOURCE, so the annotation is not visible through reflection at runtime. Its
     * constants 1, 2 and 3 are plain int compile-time constants that any code can read.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdvertisingType {
        int TYPE_FIRST = 1;
        int TYPE_SECOND = 2;
        int TYPE_THIRD = 3;
    }

    @SerializedName("advertId")
    public String advertId;

    /**
     * The JSON key "img" maps onto cover, so the wire name and the field name differ.
     */
    @SerializedName("img")
    public CoverBean cover;
    @SerializedName("md5")
    public String md5;
    @SerializedName("duration")
    public long duration;

    @SerializedName("beginTime")
    public long beginTime;

    @SerializedName("endTime")
    public long endTime;

    @SerializedName("type")
    public int type;

    @SerializedName("mediaUrl")
    public String mediaUrl;

    @SerializedName("url")
    public String url;

    public AdvertisingBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping any two reads shifts every later
     * value; for example, reading type before mediaUrl would take a string slot as an int.
     */
    public AdvertisingBean(Parcel in) {
        advertId = in.readString();
        // readParcelable needs CoverBean's class loader to locate its CREATOR, and a null cover
        // written by writeParcelable comes back as null.
        cover = in.readParcelable(CoverBean.class.getClassLoader());
        mediaUrl = in.readString();
        type = in.readInt();
        md5 = in.readString();
        duration = in.readLong();
        beginTime = in.readLong();
        endTime = in.readLong();
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public CoverBean getCover() {
        return cover;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getAdvertId() {
        return advertId;
    }

    public String getMd5() {
        return md5;
    }

    public long getDuration() {
        return duration;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public int getType() {
        return type;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(advertId);
        // writeParcelable records the concrete class name before the data, which lets the read
        // side find the matching CREATOR.
        dest.writeParcelable(cover, flags);
        dest.writeString(mediaUrl);
        dest.writeInt(type);
        dest.writeString(md5);
        dest.writeLong(duration);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeString(url);
    }

    public static final Creator<AdvertisingBean> CREATOR = new Creator<AdvertisingBean>() {
        @Override
        public AdvertisingBean createFromParcel(Parcel in) {
            return new AdvertisingBean(in);
        }

        @Override
        public AdvertisingBean[] newArray(int size) {
            return new AdvertisingBean[size];
        }
    };
}
