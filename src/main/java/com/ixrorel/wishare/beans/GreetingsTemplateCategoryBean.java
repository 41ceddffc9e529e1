/*
 * Holds a template category as an id and a name. Gson fills it from the JSON keys "categoryId" and
 * "name", and it is passed between Android components as a Parcelable whose writer and reader must
 * stay in step.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GreetingsTemplateCategoryBean implements Parcelable {

    @SerializedName("categoryId")
    public String categoryId;
    @SerializedName("name")
    public String name;

    public GreetingsTemplateCategoryBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Both strings are written in this order, and the Parcel constructor reads them back in
        // the same order; swapping either side would load the name into categoryId.
        parcel.writeString(this.categoryId);
        parcel.writeString(this.name);
    }

    public GreetingsTemplateCategoryBean(Parcel in) {
        this.categoryId = in.readString();
        this.name = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a bean from a Parcel, and newArray returns an
     * array of the requested size whose slots are all null.
     */
    public static final Creator<GreetingsTemplateCategoryBean> CREATOR = new Creator<GreetingsTemplateCategoryBean>() {
        @Override
        public GreetingsTemplateCategoryBean createFromParcel(Parcel in) {
            return new GreetingsTemplateCategoryBean(in);
        }

        @Override
        public GreetingsTemplateCategoryBean[] newArray(int size) {
            return new GreetingsTemplateCategoryBean[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
