/*
 * Adds an extension string and a status code to UserBean, with JSON names and Parcel support.
 * Neither field has @Expose, so an expose-only Gson skips both, while a default Gson includes
 * them. In the Parcel they come after all UserBean fields.
 */
package com.ixrorel.wishare.library.bean;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * name: UserDetailBean
 * desc: 用户信息扩展类
 **/
public class UserDetailBean extends UserBean {
    @SerializedName("ext")
    public String ext; // 扩展信息

    @SerializedName("status")
    public int status; // 用户状态

    public String getExt() {
        return ext;
    }

    public int getStatus() {
        return status;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserDetailBean() {
    }

    /**
     * 以下是序列化的代码
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields are written first, matching super(in) in the parcel constructor, and
        // ext and status follow in that order.
        super.writeToParcel(dest, flags);
        dest.writeString(ext);
        dest.writeInt(status);
    }

    public UserDetailBean(Parcel in) {
        super(in);
        ext = in.readString();
        status = in.readInt();
    }

    /**
     * Each subclass declares its own CREATOR, so unparceling makes an object of this exact type.
     */
    public static final Creator<UserDetailBean> CREATOR = new Creator<UserDetailBean>() {
        @Override
        public UserDetailBean createFromParcel(Parcel in) {
            return new UserDetailBean(in);
        }

        @Override
        public UserDetailBean[] newArray(int size) {
            return new UserDetailBean[size];
        }
    };
}
