/*
 * Holds an app-version check result, filled by Gson and moved through Android Parcels: ids, a
 * force flag, a title, version text, a creation time, a message, a download link, a channel, a
 * checksum and an extra string. The Parcel constructor and writeToParcel process the eleven fields
 * in declaration order and must stay in step: three ints, two strings, one long, then five
 * strings.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckVersionBean implements Parcelable {

    @SerializedName("id")
    public int id;
    @SerializedName("appid")
    public int appid;

    /**
     * Stored and parcelled as an int. Its values are not restricted here, so any int from the JSON
     * is kept.
     */
    @SerializedName("isForce")
    public int isForce;

    @SerializedName("title")
    public String title;

    @SerializedName("version")
    public String version;

    @SerializedName("createtime")
    public long createtime;
    @SerializedName("message")
    public String message;

    @SerializedName("downloadUrl")
    public String downloadUrl;

    @SerializedName("channel")
    public String channel;

    @SerializedName("md5Sum")
    public String md5Sum;

    /**
     * Unlike the other fields, extra carries no @SerializedName key, yet it is still parcelled as the last
     * value.
     */
    public String extra;

    public CheckVersionBean() {
    }

    /**
     * Reads back the eleven values in the order writeToParcel wrote them. A mismatch in the
     * int/long/string pattern misreads every later field.
     */
    public CheckVersionBean(Parcel in) {
        id = in.readInt();
        appid = in.readInt();
        isForce = in.readInt();
        title = in.readString();
        version = in.readString();
        // createtime is the only long. Reading it as an int would leave four bytes behind and
        // shift every following string.
        createtime = in.readLong();
        message = in.readString();
        downloadUrl = in.readString();
        channel = in.readString();
        md5Sum = in.readString();
        extra = in.readString();
    }

    public String getExtra() {
        return extra;
    }

    public int getAppid() {
        return appid;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getIsForce() {
        return isForce;
    }

    public int getId() {
        return id;
    }

    public String getMd5Sum() {
        return md5Sum;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMd5Sum(String md5Sum) {
        this.md5Sum = md5Sum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the layout the Parcel constructor expects. A null string is written as a null
        // marker and read back as null.
        dest.writeInt(id);
        dest.writeInt(appid);
        dest.writeInt(isForce);
        dest.writeString(title);
        dest.writeString(version);
        dest.writeLong(createtime);
        dest.writeString(message);
        dest.writeString(downloadUrl);
        dest.writeString(channel);
        dest.writeString(md5Sum);
        dest.writeString(extra);
    }

    /**
     * The platform looks up this field to rebuild instances when this bean is read from a Parcel.
     */
    public static final Creator<CheckVersionBean> CREATOR = new Creator<CheckVersionBean>() {
        @Override
        public CheckVersionBean createFromParcel(Parcel in) {
            return new CheckVersionBean(in);
        }

        @Override
        public CheckVersionBean[] newArray(int size) {
            return new CheckVersionBean[size];
        }
    };
}
