/*
 * Holds two shop settings, a share flag and an rtBadge string, filled by Gson and carried inside
 * ShopBean and VideoBean parcels. The boolean travels as one byte followed by the string, and the
 * Parcel constructor reads them in that order.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShopConfigBean implements Parcelable {

    /**
     * Bound to the JSON key isCanShare rather than the field name, so the key must keep that
     * spelling for Gson to fill it.
     */
    @SerializedName(value = "isCanShare")
    public boolean canShare;
    @SerializedName(value = "rtBadge")
    public String rtBadge;

    public ShopConfigBean() {
    }

    public ShopConfigBean(Parcel in) {
        // Any nonzero byte reads as true, while writeToParcel writes only 1 or 0.
        canShare = in.readByte() != 0;
        rtBadge = in.readString();
    }

    public static final Creator<ShopConfigBean> CREATOR = new Creator<ShopConfigBean>() {
        @Override
        public ShopConfigBean createFromParcel(Parcel in) {
            return new ShopConfigBean(in);
        }

        @Override
        public ShopConfigBean[] newArray(int size) {
            return new ShopConfigBean[size];
        }
    };

    public String getRtBadge() {
        return rtBadge;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setRtBadge(String rtBadge) {
        this.rtBadge = rtBadge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canShare ? 1 : 0));
        dest.writeString(rtBadge);
    }
}
