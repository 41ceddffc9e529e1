/*
 * Subtype of ShopBean with no fields of its own, so its parcel layout is exactly ShopBean's. It
 * only supplies a CREATOR that rebuilds a ShopDetailBean instead of a plain ShopBean.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;

public class ShopDetailBean extends ShopBean {

    public ShopDetailBean() {
    }

    public ShopDetailBean(Parcel in) {
        super(in);
    }

    public static final Creator<ShopDetailBean> CREATOR = new Creator<ShopDetailBean>() {
        @Override
        public ShopDetailBean createFromParcel(Parcel in) {
            return new ShopDetailBean(in);
        }

        @Override
        public ShopDetailBean[] newArray(int size) {
            return new ShopDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing after ShopBean's data, matching the constructor, which only calls
        // super(in).
        super.writeToParcel(dest, flags);
    }
}
