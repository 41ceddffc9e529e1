/*
 * Holds an author's display id, nickname and avatar image, filled by Gson from the listed JSON
 * keys and sent through Android Parcels. The Parcel constructor and writeToParcel both use the
 * order displayId, nickName, avatar, not the declaration order, and CREATOR rebuilds instances for
 * the platform.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrorel.wishare.library.bean.CoverBean;

import com.google.gson.annotations.SerializedName;

public class AuthorBean implements Parcelable {

    @SerializedName("displayId")
    public String displayId;

    @SerializedName("avatar")
    public CoverBean avatar;

    @SerializedName("nickName")
    public String nickName;

    public AuthorBean() {
    }

    /**
     * Mirrors writeToParcel step by step. Changing the order on one side only would put nickName's
     * string where avatar's parcelable is expected.
     */
    public AuthorBean(Parcel in) {
        displayId = in.readString();
        nickName = in.readString();
        avatar = in.readParcelable(CoverBean.class.getClassLoader());
    }

    public CoverBean getAvatar() {
        return avatar;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAvatar(CoverBean avatar) {
        this.avatar = avatar;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayId);
        dest.writeString(nickName);
        // The flags are passed through so the nested CoverBean is written with the same context.
        dest.writeParcelable(avatar, flags);
    }

    public static final Creator<AuthorBean> CREATOR = new Creator<AuthorBean>() {
        @Override
        public AuthorBean createFromParcel(Parcel in) {
            return new AuthorBean(in);
        }

        @Override
        public AuthorBean[] newArray(int size) {
            return new AuthorBean[size];
        }
    };
}
