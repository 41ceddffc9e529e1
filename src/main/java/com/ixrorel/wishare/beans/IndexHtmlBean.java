/*
 * Carries one entry of the home page scrolling list: a cover, product name, subtitle, brief
 * introduction and an action string. Gson fills it from JSON, and it moves between components as a
 * Parcelable. writeToParcel and the Parcel constructor share one fixed field order, so any new
 * field must be added at the same position on both sides.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrorel.wishare.library.bean.CoverBean;

import com.google.gson.annotations.SerializedName;

/**
 * 首页滚动内容列表
 */
public class IndexHtmlBean implements Parcelable {

    /**
     * The JSON key is plural, but it maps to a single CoverBean object, not to a list.
     */
    @SerializedName("covers")
    public CoverBean cover;            // 封面
    @SerializedName("productName")
    public String productName;         // 产品名称
    @SerializedName("subTitle")
    public String subTitle;            // 副标题
    @SerializedName("briefIntroduction")
    public String briefIntroduction;   // 详情
    @SerializedName("action")
    public String action;              // 跳转地址

    public IndexHtmlBean() {
    }

    public CoverBean getCover() {
        return cover;
    }

    public String getProductName() {
        return productName;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public String getAction() {
        return action;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setBriefIntroduction(String briefIntroduction) {
        this.briefIntroduction = briefIntroduction;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The cover is written first and receives the same flags this bean received. A null cover
        // is written as a null marker and read back as null.
        parcel.writeParcelable(this.cover, i);
        parcel.writeString(this.productName);
        parcel.writeString(this.subTitle);
        parcel.writeString(this.briefIntroduction);
        parcel.writeString(this.action);
    }

    public IndexHtmlBean(Parcel in) {
        // Passing CoverBean's class loader lets readParcelable find the CoverBean CREATOR. The
        // four strings then follow in exactly the order writeToParcel wrote them.
        this.cover = in.readParcelable(CoverBean.class.getClassLoader());
        this.productName = in.readString();
        this.subTitle = in.readString();
        this.briefIntroduction = in.readString();
        this.action = in.readString();
    }

    public static final Creator<IndexHtmlBean> CREATOR = new Creator<IndexHtmlBean>() {
        @Override
        public IndexHtmlBean createFromParcel(Parcel source) {
            return new IndexHtmlBean(source);
        }

        @Override
        public IndexHtmlBean[] newArray(int size) {
            return new IndexHtmlBean[size];
        }
    };
}
