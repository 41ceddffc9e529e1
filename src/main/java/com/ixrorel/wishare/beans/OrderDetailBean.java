/*
 * Holds an order's detail text fields plus a license map of string pairs. Gson fills it from JSON,
 * and it is sent between components as a Parcelable. Six strings are parceled first, then the map
 * as an entry count followed by alternating keys and values. On reading, the map is always rebuilt
 * as a new HashMap, so a null license comes back as an empty map rather than null.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单发货信息
 */
public class OrderDetailBean implements Parcelable {

    @SerializedName("from")
    public String from;
    @SerializedName("to")
    public String to;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("require")
    public String require;
    @SerializedName("remark")
    public String remark;
    @SerializedName("imgs")
    public String imgs;
    /**
     * Gson fills this from a JSON object with string values. A missing "license" key leaves the
     * field null until a Parcel round trip replaces it with an empty map.
     */
    @SerializedName("license")
    public Map<String, String> license;

    public OrderDetailBean() {
    }

    public String getFrom() {
        return from;
    }

    public String getImgs() {
        return imgs;
    }

    public Map<String, String> getLicense() {
        return license;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRemark() {
        return remark;
    }

    public String getRequire() {
        return require;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setLicense(Map<String, String> license) {
        this.license = license;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.mobile);
        dest.writeString(this.require);
        dest.writeString(this.remark);
        dest.writeString(this.imgs);
        // a missing license map is written as an empty one
        dest.writeInt(this.license == null ? 0 : this.license.size());
        if (this.license != null) {
            // The map's iteration order decides the order of pairs in the Parcel. The reader does
            // not depend on that order, because it re-inserts each pair by its key.
            for (Map.Entry<String, String> entry : this.license.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public OrderDetailBean(Parcel in) {
        this.from = in.readString();
        this.to = in.readString();
        this.mobile = in.readString();
        this.require = in.readString();
        this.remark = in.readString();
        this.imgs = in.readString();
        // size tells how many key/value pairs follow. The loop reads exactly size pairs, so the
        // Parcel position ends just past the map even when some pairs are dropped.
        int size = in.readInt();
        // The count is used as the initial capacity, and a count of 0 gives an empty map.
        this.license = new HashMap<String, String>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            // A pair whose key or value is null is read but not stored. For example, {"a"->"x",
            // "b"->null} is written with size 2 and reads back as {"a"->"x"} only.
            if (key != null && value != null) {
                this.license.put(key, value);
            }
        }
    }

    public static final Creator<OrderDetailBean> CREATOR = new Creator<OrderDetailBean>() {
        @Override
        public OrderDetailBean createFromParcel(Parcel source) {
            return new OrderDetailBean(source);
        }

        @Override
        public OrderDetailBean[] newArray(int size) {
            return new OrderDetailBean[size];
        }
    };
}
