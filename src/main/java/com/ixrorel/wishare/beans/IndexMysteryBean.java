/*
 * Represents the home page mystery-person data as a subtype of CelebrityDetailedBean that declares
 * no fields of its own, so its parceling is fully delegated to the parent class.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;

/**
 * 首页神秘人实体类
 */
public class IndexMysteryBean extends CelebrityDetailedBean {

    public IndexMysteryBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }


    public IndexMysteryBean(Parcel in) {
        super(in);
    }
    /**
     * Having its own CREATOR means objects read from a Parcel come back as IndexMysteryBean rather
     * than as the parent type.
     */
    public static final Creator<IndexMysteryBean> CREATOR = new Creator<IndexMysteryBean>() {
        @Override
        public IndexMysteryBean createFromParcel(Parcel in) {
            return new IndexMysteryBean(in);
        }

        @Override
        public IndexMysteryBean[] newArray(int size) {
            return new IndexMysteryBean[size];
        }
    };

}
