/*
 * Carries a view's saved state plus a list of AdvertisingBean items through a Parcel.
 * writeToParcel writes the base state and then the typed list, and the Parcel constructor reads
 * them back in that same order.
 */
package com.ixrorel.wishare.widgets.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.ixrorel.wishare.beans.AdvertisingBean;

import java.util.ArrayList;

public class IndexHeaderState extends View.BaseSavedState {
    public static final Creator<IndexHeaderState> CREATOR = new Creator<IndexHeaderState>() {
        @Override
        public IndexHeaderState createFromParcel(Parcel source) {
            return new IndexHeaderState(source);
        }

        @Override
        public IndexHeaderState[] newArray(int size) {
            return new IndexHeaderState[size];
        }
    };
    public ArrayList<AdvertisingBean> advertisingList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written after the base state because the Parcel constructor reads it only
        // after super(source) has consumed that state.
        dest.writeTypedList(advertisingList);
    }

    public IndexHeaderState(Parcel source) {
        super(source);
        this.advertisingList = source.createTypedArrayList(AdvertisingBean.CREATOR);
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show up in this
     * state object.
     */
    public IndexHeaderState(Parcelable parcelable, ArrayList<AdvertisingBean> advertisingList) {
        super(parcelable);
        this.advertisingList = advertisingList;

    }

    public ArrayList<AdvertisingBean> getAdvertisingList() {
        return advertisingList;
    }
}
