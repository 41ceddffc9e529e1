/*
 * Extends ShopBean with one extra cover, tpCovers, filled by Gson. Its parcel holds all of
 * ShopBean's fields followed by tpCovers. Its CREATOR rebuilds the subtype so that trailing cover
 * is read back rather than left in the parcel.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;

import com.ixrorel.wishare.library.bean.CoverBean;

import com.google.gson.annotations.SerializedName;

public class ShopFeedFlowBean extends ShopBean {

    @SerializedName(value = "tpCovers")
    public CoverBean tpCovers;

    public ShopFeedFlowBean() {
    }

    public ShopFeedFlowBean(Parcel in) {
        super(in);
        // Read only after super(in) has consumed every ShopBean field, because writeToParcel
        // appends tpCovers last.
        tpCovers = in.readParcelable(CoverBean.class.getClassLoader());
    }

    public static final Creator<ShopFeedFlowBean> CREATOR = new Creator<ShopFeedFlowBean>() {
        @Override
        public ShopFeedFlowBean createFromParcel(Parcel in) {
            return new ShopFeedFlowBean(in);
        }

        @Override
        public ShopFeedFlowBean[] newArray(int size) {
            return new ShopFeedFlowBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public CoverBean getTpCovers() {
        return tpCovers;
    }

    public void setTpCovers(CoverBean tpCovers) {
        this.tpCovers = tpCovers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the super call to match the read order in the Parcel constructor.
        dest.writeParcelable(tpCovers, flags);
    }
}
