/*
 * Extends CelebrityDetailedBean with a subtitle, an action string and an int type, and routes the
 * inherited brief-introduction getter and setter to subTitle. Parceling runs the parent's layout
 * first and then appends type, subTitle and action. The Parcel constructor reads them back in that
 * same order after super(in).
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class SearchDetailBean extends CelebrityDetailedBean{

    @SerializedName(value = "subTitle")
    public String subTitle;
    @SerializedName(value = "action")
    public String action;
    @SerializedName(value = "type")
    public int type;

    public String getAction() {
        return action;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the value in subTitle, so text set here travels in the subTitle slot of the parcel.
     */
    @Override
    public void setBriefIntroduction(String briefIntroduction) {
        this.subTitle = briefIntroduction;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Its own CREATOR makes unparceling yield a SearchDetailBean and consume the three trailing
     * fields.
     */
    public static final Creator<SearchDetailBean> CREATOR = new Creator<SearchDetailBean>() {
        @Override
        public SearchDetailBean createFromParcel(Parcel in) {
            return new SearchDetailBean(in);
        }

        @Override
        public SearchDetailBean[] newArray(int size) {
            return new SearchDetailBean[size];
        }
    };

    public SearchDetailBean() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parent's data must come first, because the Parcel constructor calls super(in) before
        // reading type.
        super.writeToParcel(parcel,i);
        parcel.writeInt(type);
        parcel.writeString(subTitle);
        parcel.writeString(action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After super(in), reads type, subTitle and action in the order writeToParcel appended them.
     */
    public SearchDetailBean(Parcel in) {
        super(in);
        type = in.readInt();
        subTitle = in.readString();
        action = in.readString();
    }

    /**
     * Reads back subTitle, so setBriefIntroduction and getBriefIntroduction round-trip through the
     * same field.
     */
    @Override
    public String getBriefIntroduction() {
        return this.subTitle;
    }
}
