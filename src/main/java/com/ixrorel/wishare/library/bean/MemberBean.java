/*
 * Adds account and login fields to UserDetailBean, including tokens, mobile number and flags, with
 * JSON names and Parcel support. Fields marked with @Expose(serialize = false) are read from JSON
 * but left out when writing, when Gson is set to use only @Expose fields. The Parcel layout writes
 * the parent fields first and this class's fields after them. The parcel constructor reads them in
 * the same order.
 */
package com.ixrorel.wishare.library.bean;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * name: MemberBean
 * desc: 成员信息类
 **/
public class MemberBean extends UserDetailBean {

    @Expose
    @SerializedName("regType")
    public String regType; // 注册类型

    @Expose
    @SerializedName("isNewUser")
    public boolean newUser; // 是否是新用户

    @Expose
    @SerializedName("isBindMobile")
    public boolean bindMobile; // 是否绑定手机号

    /**
     * With serialize = false, the token is parsed from JSON but not written back out by an
     * expose-only Gson; refreshToken and updateTime are marked the same way.
     */
    @Expose(serialize = false)
    @SerializedName("accessToken")
    public String accessToken; // token

    @Expose(serialize = false)
    @SerializedName("refreshtoken")
    public String refreshToken; // refreshToken

    @Expose(serialize = false)
    @SerializedName("updateTime")
    public long updateTime; // 更新时间

    @Expose
    @SerializedName("mobile")
    public String mobile; // 手机号

    @Expose
    @SerializedName("businessUser")
    public boolean businessUser; // 是否商家用户

    public void setBusinessUser(boolean businessUser) {
        this.businessUser = businessUser;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRegType() {
        return regType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public boolean isBusinessUser() {
        return businessUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public MemberBean() {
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
        // The parent fields must come first, because MemberBean(Parcel) calls super(in) before
        // reading its own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(regType);
        // Booleans are stored as one byte each, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (newUser ? 1 : 0));
        dest.writeByte((byte) (bindMobile ? 1 : 0));
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeLong(updateTime);
        dest.writeString(mobile);
        dest.writeByte((byte) (businessUser ? 1 : 0));
    }

    public MemberBean(Parcel in) {
        // The rest of this constructor must mirror writeToParcel's order field for field.
        super(in);
        regType = in.readString();
        newUser = in.readByte() != 0;
        bindMobile = in.readByte() != 0;
        accessToken = in.readString();
        refreshToken = in.readString();
        updateTime = in.readLong();
        mobile = in.readString();
        businessUser = in.readByte() != 0;
    }

    /**
     * Android finds a CREATOR on the exact class being unparceled, so this field stops a
     * MemberBean from being read back as its parent type.
     */
    public static final Creator<MemberBean> CREATOR = new Creator<MemberBean>() {
        @Override
        public MemberBean createFromParcel(Parcel in) {
            return new MemberBean(in);
        }

        @Override
        public MemberBean[] newArray(int size) {
            return new MemberBean[size];
        }
    };
}
