/*
 * Keeps the splash-screen ad as JSON in UserPrefs and maps ad URLs to files in an ad folder under
 * the external cache directory. cacheAd and getCachedAd share the cache_splash_advertising key,
 * and clearCache removes it.
 */
package app.data;

import androidx.annotation.NonNull;

import android.content.Context;

import app.prefs.UserPrefs;

import com.ixrorel.wishare.beans.AdvertisingBean;

import json.GsonHolder;

import java.io.File;

/**
 * 启动页广告缓存
 */
public class SplashAdCache {
    /**
     * 获取缓存的广告
     */
    public AdvertisingBean getCachedAd() {
        // When nothing is cached, the default "{}" parses to a bean with default field values
        // rather than null.
        String cache = UserPrefs.getInstance().getString("cache_splash_advertising", "{}");
        return GsonHolder.getGson().fromJson(cache, AdvertisingBean.class);
    }

    /**
     * 缓存广告
     *
     * @param adBean 广告
     */
    public void cacheAd(AdvertisingBean adBean) {
        UserPrefs.getInstance().putString2("cache_splash_advertising", GsonHolder.getGson().toJson(adBean));
    }

    /**
     * 获取缓存文件
     */
    public File getCachedFile(@NonNull Context context, String url) {
        if (url == null)
            return null;
        // The file name is the text after the last slash, e.g. .../img/a.jpg gives a.jpg. A URL
        // without a slash is used whole.
        return new File(getCacheDir(context), url.substring(url.lastIndexOf('/') + 1));
    }

    public File getCacheDir(@NonNull Context context) {
        return new File(context.getExternalCacheDir(), "ad");
    }

    public void clearCache() {
        UserPrefs.getInstance().remove2("cache_splash_advertising");
    }
}
