/*
 * Describes one home page channel used for sorting: its id, its display name and whether it is
 * shown. Gson fills it from JSON, and the Parcelable methods copy the same three fields in a fixed
 * order.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IndexSortBean implements Parcelable {

    @SerializedName("channelId")
    public String channelId;       // 频道 ID
    @SerializedName("channelName")
    public String channelName;     // 频道名称
    /**
     * When the JSON omits "visibility", Gson starts from the no-argument constructor, so the field
     * stays false.
     */
    @SerializedName("visibility")
    public boolean visibility;     // 是否显示该频道

    public IndexSortBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.channelId);
        parcel.writeString(this.channelName);
        // The boolean is stored as byte 1 for true and 0 for false. The Parcel constructor treats
        // any nonzero byte as true, so these two lines must change together.
        parcel.writeByte(this.visibility ? (byte) 1 : (byte) 0);
    }

    public IndexSortBean(Parcel in) {
        this.channelId = in.readString();
        this.channelName = in.readString();
        // Reads the three values back in the order writeToParcel wrote them, which is id, name,
        // then flag.
        this.visibility = in.readByte() != 0;
    }

    public static final Creator<IndexSortBean> CREATOR = new Creator<IndexSortBean>() {
        @Override
        public IndexSortBean createFromParcel(Parcel source) {
            return new IndexSortBean(source);
        }

        @Override
        public IndexSortBean[] newArray(int size) {
            return new IndexSortBean[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean getVisibility() {
        return visibility;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }
}
