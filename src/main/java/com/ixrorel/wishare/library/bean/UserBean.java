/*
 * Holds a user's public profile, including display id, nickname, avatar, birthday, sex, signature
 * and counters, mapped from JSON by @SerializedName. It also moves through a Parcel. The avatar is
 * a nested CoverBean, written with writeParcelable and read back with CoverBean's class loader.
 * writeToParcel and the parcel constructor handle the twelve fields in the same order. Subclasses
 * append their own fields after these.
 */
package com.ixrorel.wishare.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserBean implements Parcelable {

    @Expose
    @SerializedName("displayId")
    public String displayId;

    @Expose
    @SerializedName("nickName")
    public String nickName;

    /**
     * A nested object parsed as a CoverBean, with keys "b", "m" and "s".
     */
    @Expose
    @SerializedName("avatar")
    public CoverBean avatar;

    /**
     * Stored as a long, so it can hold millisecond timestamps beyond the int range.
     */
    @Expose
    @SerializedName("birthday")
    public long birthday; // 生日时间戳

    @Expose
    @SerializedName("sex")
    public int sex; // 性别

    @Expose
    @SerializedName("signature")
    public String signature; // 个人简介

    @Expose
    @SerializedName("followCount")
    public int followCount; // 关注数

    @Expose
    @SerializedName("fansCount")
    public int fansCount; // 粉丝数

    @Expose
    @SerializedName("creakCount")
    public int creakCount; // 作品数

    @Expose
    @SerializedName("digCount")
    public int digCount; // 喜欢数

    @Expose
    @SerializedName("receiveDigCount")
    public int receiveDigCount; // 收到喜欢数

    /**
     * Stored as an int, not a boolean, under the JSON key "hasFlow".
     */
    @Expose
    @SerializedName("hasFlow")
    public int hasFlow; // 是否关注了他

    /**
     * Has source retention, so it is not kept in compiled class files, and it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserType {
    }

    /**
     * The three constants are the plain ints 0, 1 and 2.
     */
    public static final int TYPE_ZERO = 0;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public UserBean() {
    }

    public CoverBean getAvatar() {
        return avatar;
    }

    public int getReceiveDigCount() {
        return receiveDigCount;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getCreakCount() {
        return creakCount;
    }

    public String getDisplayId() {
        return displayId;
    }

    public int getHasFlow() {
        return hasFlow;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getDigCount() {
        return digCount;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setAvatar(CoverBean avatar) {
        this.avatar = avatar;
    }

    public void setReceiveDigCount(int receiveDigCount) {
        this.receiveDigCount = receiveDigCount;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCreakCount(int creakCount) {
        this.creakCount = creakCount;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setHasFlow(int hasFlow) {
        this.hasFlow = hasFlow;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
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
        dest.writeString(displayId);
        dest.writeString(nickName);
        // Writes the avatar's class name before its contents; a null avatar is written as null and
        // read back as null.
        dest.writeParcelable(avatar, flags);
        dest.writeLong(birthday);
        dest.writeInt(sex);
        dest.writeString(signature);
        dest.writeInt(followCount);
        dest.writeInt(fansCount);
        dest.writeInt(creakCount);
        dest.writeInt(digCount);
        dest.writeInt(receiveDigCount);
        dest.writeInt(hasFlow);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, and subclass constructors
     * rely on it stopping after hasFlow.
     */
    public UserBean(Parcel in) {
        displayId = in.readString();
        nickName = in.readString();
        // CoverBean's class loader lets the stored class name be resolved to CoverBean.
        avatar = in.readParcelable(CoverBean.class.getClassLoader());
        birthday = in.readLong();
        sex = in.readInt();
        signature = in.readString();
        followCount = in.readInt();
        fansCount = in.readInt();
        creakCount = in.readInt();
        digCount = in.readInt();
        receiveDigCount = in.readInt();
        hasFlow = in.readInt();
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
