/*
 * Refreshes the cached splash-screen advertisement at startup. It requests the ad list for code
 * "wishrScreen" and takes the first entry. It keeps the already cached media file when that file's
 * MD5 matches. Otherwise it may download the media and caches the ad record only after the
 * downloaded file's MD5 matches. Missing or unusable responses clear SplashAdCache; isEnabled
 * always returns false and onActivity does nothing.
 */
package startup;

import android.app.Activity;
import android.content.Context;

import com.ixrorel.basic.utils.MD5;
import com.ixrorel.wishare.beans.AdvertisingBean;

import java.io.File;
import java.util.List;

import api.model.ResponseBean;
import app.request.AdvertByCodeRequest;
import app.data.SplashAdCache;
import app.download.FileDownloader;
import app.network3.HttpManager;
import api.ApiRequest;
import app.startup.StartupTask;
import app.ui.util.NetworkUtils;

public class AdvertisingStartupTask implements StartupTask {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public StartupTask onActivity(Activity activity) throws Exception {
        return this;
    }

    @Override
    public StartupTask execute(Context context) throws Exception {
        // 下载启动页广告信息
        final SplashAdCache splashAdCache = new SplashAdCache();
        ApiRequest apiRequest = new AdvertByCodeRequest();
        apiRequest.addParam("code", "wishrScreen");
        HttpManager.getInstance().subscribeRequestDefault(apiRequest);

        // The response is read right after the call, so this relies on subscribeRequestDefault
        // having filled apiRequest.response before it returns.
        ResponseBean response = apiRequest.response;
        // A missing response, a result other than 1 or an empty list all clear the cached ad. The
        // data is cast as a List whose first element is an AdvertisingBean.
        if (response == null || response.getResult() != 1 || response.getData() == null || ((List) response.getData()).size() == 0) {
            // 清理掉缓存的广告
            splashAdCache.clearCache();
            return this;
        }
        final AdvertisingBean bean = (AdvertisingBean) ((List) response.getData()).get(0);
        if (bean == null) {
            splashAdCache.clearCache();
            return this;
        }
        File file = splashAdCache.getCachedFile(context, bean.getMediaUrl());
        if (file != null && file.exists()) {
            String md5 = MD5.file(file.getPath());
            // A cached file with a matching MD5 is reused without downloading; only the ad record
            // is stored again.
            if (md5 != null && md5.equals(bean.getMd5())) {
                splashAdCache.cacheAd(bean);
                return this;
            }
        }

        // For ads of type 1, any network type other than 3 clears the cache and skips the
        // download.
        if (bean.getType() == 1 && NetworkUtils.getNetworkType(context) != 3) {
            splashAdCache.clearCache();
            return this;
        }
        File baseFile = splashAdCache.getCacheDir(context);
        // A plain file sitting where the cache directory belongs is deleted first. If that
        // deletion or mkdirs fails, the task returns without clearing the cache.
        if (baseFile.exists() && !baseFile.isDirectory() && !baseFile.delete()) {
            return this;
        }
        if (!baseFile.exists() && !baseFile.mkdirs()) {
            return this;
        }

        // The download target is the same file getCachedFile returned, so a finished download
        // replaces the stale copy in place.
        FileDownloader fileDownloader = new FileDownloader(bean.getMediaUrl(), file);
        fileDownloader.listener = new FileDownloader.DownloadListener() {

            // Set by onDownloadStart; onFinish depends on that call having come first.
            public File downloadedFile;

            @Override
            public void onProgress(long progress) {

            }

            @Override
            public void onDownloadFinished(boolean auto) {

            }

            @Override
            public void onFinish(boolean completed) {
                // An incomplete download is deleted, but the existing cache record is left as it
                // was.
                if (!completed) {
                    downloadedFile.delete();
                    return;
                }
                String md5 = MD5.file(downloadedFile.getPath());
                // A checksum mismatch deletes the file and clears the cache, so no ad record is
                // kept for a corrupt file.
                if (md5 == null || !md5.equals(bean.getMd5())) {
                    downloadedFile.delete();
                    splashAdCache.clearCache();
                    return;
                }
                splashAdCache.cacheAd(bean);
            }

            @Override
            public void onTotal(long total) {

            }

            @Override
            public void onDownloadStart(String url, File destFile) {
                this.downloadedFile = destFile;
            }
        };
        // The ad is cached only inside onFinish, after the download ends, not on the way out of
        // execute.
        HttpManager.getInstance().subscribeTaskDefault(fileDownloader);
        return this;
    }
}
