/*
 * Holds two ints from JSON, floorPrice and times. It passes them between components as a
 * Parcelable that writes floorPrice, then times, and reads them back in that order.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductConfigBargainBean implements Parcelable {

    /**
     * Both fields stay 0 when their JSON keys are absent, since Gson builds the bean with the
     * no-argument constructor.
     */
    @SerializedName("floorPrice")
    public int floorPrice;
    @SerializedName("times")
    public int times;

    public ProductConfigBargainBean() {
    }

    public int getFloorPrice() {
        return floorPrice;
    }

    public int getTimes() {
        return times;
    }

    public void setFloorPrice(int floorPrice) {
        this.floorPrice = floorPrice;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each int takes the same width in the Parcel, so only the order tells the two values
        // apart.
        parcel.writeInt(this.floorPrice);
        parcel.writeInt(this.times);
    }

    /**
     * Reads the ints in the writer's order. Swapping them would not fail; it would silently
     * exchange floorPrice and times, because both are ints.
     */
    public ProductConfigBargainBean(Parcel in) {
        this.floorPrice = in.readInt();
        this.times = in.readInt();
    }

    public static final Creator<ProductConfigBargainBean> CREATOR = new Creator<ProductConfigBargainBean>() {
        @Override
        public ProductConfigBargainBean createFromParcel(Parcel source) {
            return new ProductConfigBargainBean(source);
        }

        @Override
        public ProductConfigBargainBean[] newArray(int size) {
            return new ProductConfigBargainBean[size];
        }
    };
}
