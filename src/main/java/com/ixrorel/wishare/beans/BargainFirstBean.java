/*
 * Wraps a total count together with one BargainOrderBean for JSON binding and Parcel transfer. On
 * the Parcel the int total comes before the nested order, the reverse of the field declarations,
 * and the Parcel constructor reads in that same sequence.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BargainFirstBean implements Parcelable {


    @SerializedName("bargainUser")
    public BargainOrderBean bargainUser;

    @SerializedName("total")
    public int total;

    public BargainFirstBean() {
    }

    public BargainFirstBean(Parcel in) {
        total = in.readInt();
        // Uses BargainOrderBean's class loader so its CREATOR, and through it the nested config
        // and product beans, can be found. A null bargainUser is restored as null.
        bargainUser = in.readParcelable(BargainOrderBean.class.getClassLoader());
    }

    public BargainOrderBean getBargainUser() {
        return bargainUser;
    }

    public int getTotal() {
        return total;
    }

    public void setBargainUser(BargainOrderBean bargainUser) {
        this.bargainUser = bargainUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeParcelable(bargainUser, flags);
    }

    public static final Creator<BargainFirstBean> CREATOR = new Creator<BargainFirstBean>() {
        @Override
        public BargainFirstBean createFromParcel(Parcel in) {
            return new BargainFirstBean(in);
        }

        @Override
        public BargainFirstBean[] newArray(int size) {
            return new BargainFirstBean[size];
        }
    };

    public void setTotal(int total) {
        this.total = total;
    }
}
