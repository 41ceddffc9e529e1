/*
 * Carries a celebrity's listing as bound by Gson and passed through Android Parcels: shop id,
 * name, video link, cover image, sex, full and brief introduction, display and real price, and the
 * sender's name and avatar. The Parcel layout follows the declaration order. CelebrityDetailedBean
 * extends this class by calling its Parcel constructor and writeToParcel first, so any change to
 * this layout also moves where the subclass's fields start.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrorel.wishare.library.bean.CoverBean;

import com.google.gson.annotations.SerializedName;

public class CelebrityBean implements Parcelable {

    @SerializedName(value = "shopId")
    public String shopId;

    /**
     * Gson fills name from "name" or, when that key is absent, from "productName" or "showName".
     * If several of them appear in one object, the one parsed last wins.
     */
    @SerializedName(
            value = "name",
            alternate = {
                    "productName",
                    "showName"
            }
    )
    public String name;

    @SerializedName(value = "videoUrl")
    public String videoUrl;

    @SerializedName(value = "covers")
    public CoverBean covers;

    @SerializedName(value = "sex")
    public int sex;

    @SerializedName(value = "introduction")  // 全部介绍
    public String introduction;

    @SerializedName(value = "briefIntroduction") // 简短介绍
    public String briefIntroduction;

    /**
     * displayPrice and price are separate JSON ints, and both are parcelled in that order right
     * after briefIntroduction.
     */
    @SerializedName(value = "displayPrice")
    public int displayPrice;

    @SerializedName(value = "price")
    public int price;

    @SerializedName(value = "fromUserName")
    public String fromUserName;

    @SerializedName(value = "fromUserHeaderImgs")
    public CoverBean fromUserHeaderImgs;

    public CelebrityBean() {
    }

    /**
     * Reads in the same order writeToParcel writes, and a subclass continues reading from where
     * this constructor stops.
     */
    public CelebrityBean(Parcel in) {
        shopId = in.readString();
        name = in.readString();
        videoUrl = in.readString();
        covers = in.readParcelable(CoverBean.class.getClassLoader());
        sex = in.readInt();
        introduction = in.readString();
        briefIntroduction = in.readString();
        displayPrice = in.readInt();
        price = in.readInt();
        fromUserName = in.readString();
        // The second CoverBean read uses the same class loader, and a null image written earlier
        // is restored as null.
        fromUserHeaderImgs = in.readParcelable(CoverBean.class.getClassLoader());
    }

    public CoverBean getCovers() {
        return covers;
    }

    public int getDisplayPrice() {
        return displayPrice;
    }

    public String getShopId() {
        return shopId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This base layout is written first and read first by subclasses, so its order must match
        // the Parcel constructor exactly.
        dest.writeString(shopId);
        dest.writeString(name);
        dest.writeString(videoUrl);
        dest.writeParcelable(covers, flags);
        dest.writeInt(sex);
        dest.writeString(introduction);
        dest.writeString(briefIntroduction);
        dest.writeInt(displayPrice);
        dest.writeInt(price);
        dest.writeString(fromUserName);
        dest.writeParcelable(fromUserHeaderImgs, flags);
    }

    public String getIntroduction() {
        return introduction;
    }

    public CoverBean getFromUserHeaderImgs() {
        return fromUserHeaderImgs;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getSex() {
        return sex;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setCovers(CoverBean covers) {
        this.covers = covers;
    }

    public void setDisplayPrice(int displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setFromUserHeaderImgs(CoverBean fromUserHeaderImgs) {
        this.fromUserHeaderImgs = fromUserHeaderImgs;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setBriefIntroduction(String briefIntroduction) {
        this.briefIntroduction = briefIntroduction;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Rebuilds a plain CelebrityBean. A CelebrityDetailedBean written through writeParcelable is
     * rebuilt through its own CREATOR instead, because the parcel records the concrete class.
     */
    public static final Creator<CelebrityBean> CREATOR = new Creator<CelebrityBean>() {
        @Override
        public CelebrityBean createFromParcel(Parcel in) {
            return new CelebrityBean(in);
        }

        @Override
        public CelebrityBean[] newArray(int size) {
            return new CelebrityBean[size];
        }
    };
}
