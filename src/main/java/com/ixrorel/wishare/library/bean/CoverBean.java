/*
 * Holds one image in three sizes, with large, medium and small URLs read from the JSON keys "b",
 * "m" and "s". It can also be passed through a Parcel. The parcel constructor and writeToParcel
 * use the same field order, large then medium then small, and each must stay in step with the
 * other.
 */
package com.ixrorel.wishare.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * name : CoverBean
 * desc : 不同尺寸的图片url
 */
public class CoverBean implements Parcelable {
    @SerializedName("b") // 大图
    public String large;
    @SerializedName("m") // 中图
    public String medium;
    @SerializedName("s") // 小图
    public String small;

    /**
     * 以下是序列化的代码
     */
    public CoverBean(Parcel in) {
        // The read order must match writeToParcel, or the URLs end up in the wrong fields.
        large = in.readString();
        medium = in.readString();
        small = in.readString();
    }

    public static final Creator<CoverBean> CREATOR = new Creator<CoverBean>() {
        @Override
        public CoverBean createFromParcel(Parcel in) {
            return new CoverBean(in);
        }

        @Override
        public CoverBean[] newArray(int size) {
            return new CoverBean[size];
        }
    };

    /**
     * A single URL fills all three sizes, so every getter returns the same value.
     */
    public CoverBean(String url) {
        this.large = url;
        this.medium = url;
        this.small = url;
    }

    /**
     * Leaves all three URLs null.
     */
    public CoverBean() {

    }

    public CoverBean(String large, String medium, String small) {
        this.large = large;
        this.medium = medium;
        this.small = small;
    }

    public String getLarge() {
        return large;
    }

    public String getMedium() {
        return medium;
    }

    public String getSmall() {
        return small;
    }

    /**
     * 封面图默认用大图
     */
    public String getUrl() {
        // Same value as getLarge.
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(large);
        dest.writeString(medium);
        dest.writeString(small);
    }
}
