/*
 * Holds device, system, location, network and channel attributes in one shared instance and
 * serializes them to JSON with short keys through the Gson instance from GsonHolder. Callers fill
 * the fields through setters on the object returned by getInstance(). toString() first stamps
 * requestTime with the current clock and then builds the JSON, so each string carries the time it
 * was made. The device name is stored Base64-encoded rather than as raw text.
 */
package api.model;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import json.GsonHolder;

public class DeviceInfo {


    /**
     * Lazy double-checked creation. The outer null test skips the lock once the instance exists.
     * The inner test, made under the class lock, stops two threads that both saw null from each
     * creating an object.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Public and mutable, so code outside getInstance() can read or replace it. The lazy getter
     * only creates an object while this is null.
     */
    public static DeviceInfo instance;

    @SerializedName("os")
    public String osName = "android";
    // 设备ID
    @SerializedName("did")
    public String deviceId;
    @SerializedName("dname")
    public String deviceName;
    // 设备参数信息
    @SerializedName("dw")
    public int screenWidth;
    @SerializedName("dh")
    public int screenHeight;
    @SerializedName("dmid")
    public String deviceModelId;
    @SerializedName("dm")
    public String deviceModel;
    @SerializedName("daid")
    public String deviceAndroidId;
    // 系统信息
    @SerializedName("sv")
    public String systemVersion;
    @SerializedName("av")
    public String appVersion;
    @SerializedName("bv")
    public String browserVersion;
    @SerializedName("sl")
    public String systemLanguage;
    /**
     * Longitude and latitude are 0.0 when never set. Latitude goes out under the key "lag" exactly
     * as written.
     */
    @SerializedName("lon")
    public double longitude;
    @SerializedName("lag")
    public double latitude;
    @SerializedName("network")
    public int networkType;
    // 渠道信息
    @SerializedName("channel")
    public String channel;
    @SerializedName("imei")
    public String imei;
    @SerializedName("sdkid")
    public String sdkId;

    /**
     * Overwritten by toString() on every call, so a value set through setRequestTime only lasts
     * until the next serialization.
     */
    @SerializedName("rt")
    public long requestTime;

    @SerializedName("ak")
    public String appKey;

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceAndroidId() {
        return deviceAndroidId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrowserVersion() {
        return browserVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getImei() {
        return imei;
    }

    public String getSystemLanguage() {
        return systemLanguage;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDeviceModelId() {
        return deviceModelId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getOsName() {
        return osName;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public String getSdkId() {
        return sdkId;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceAndroidId(String deviceAndroidId) {
        this.deviceAndroidId = deviceAndroidId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Null or empty input returns early and leaves any earlier name unchanged. Otherwise the bytes
     * in the default charset are encoded with NO_WRAP, so no line breaks enter the JSON value; for
     * example "Pixel" becomes "UGl4ZWw=".
     */
    public void setDeviceNameEncoded(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        this.deviceName = Base64.encodeToString(deviceName.getBytes(), Base64.NO_WRAP);
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSystemLanguage(String systemLanguage) {
        this.systemLanguage = systemLanguage;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDeviceModelId(String deviceModelId) {
        this.deviceModelId = deviceModelId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    @Override
    public String toString() {
        // A side effect on the shared instance: any toString call, including logging or string
        // concatenation, updates requestTime before the JSON is produced.
        requestTime = System.currentTimeMillis();
        // 格式化
        return GsonHolder.getGson()
                .toJson(this);
    }
}
