/*
 * Populates the process-wide DeviceInfo instance with identifiers, locale, OS and app versions,
 * brand, model, install channel, screen size and network type, read from the given Context and
 * from Build. It also writes the channel code into the static HttpHeaderBuilder.channel field, so
 * header building elsewhere sees that value once this method has run.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ixrorel.basic.utils.MD5;

import java.util.Locale;

import config.AppBuildInfo;
import api.model.DeviceInfo;
import app.network3.HttpHeaderBuilder;
import app.ui.util.DeviceInfoProvider;
import app.ui.util.NetworkUtils;
import app.ui.util.ScreenUtils;

/**
 * 设备信息
 *
 */
public class DeviceInfoCollector {


    /**
     * 填充设备信息
     */
    public void fillDeviceInfo(Context context) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // The raw device id is stored only as its MD5 digest, while the Android id on the next
        // line is stored exactly as returned.
        deviceInfo.setDeviceId(MD5.encode(ScreenUtils.getDeviceId(context)));
        deviceInfo.setDeviceAndroidId(ScreenUtils.getDeviceAndroidId(context));
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
        deviceInfo.setSystemLanguage(Locale.getDefault().getLanguage());
        deviceInfo.setSystemVersion(Build.VERSION.RELEASE);
        deviceInfo.setAppVersion(AppBuildInfo.versionName);
        deviceInfo.setDeviceNameEncoded(Build.BRAND);
        deviceInfo.setDeviceModel(Build.MODEL);
        deviceInfo.setChannel(deviceInfoProvider.getChannel(context));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Sizes are raw pixel counts from the resources' display metrics, not density-independent
        // units.
        deviceInfo.setScreenWidth(displayMetrics.widthPixels);
        deviceInfo.setScreenHeight(displayMetrics.heightPixels);
        deviceInfo.setNetworkType(new NetworkUtils(context).getNetworkType());
        HttpHeaderBuilder.channel = deviceInfoProvider.getChannelCode(context);

    }
}
