/*
 * Checks for a new app version at startup and pre-downloads the APK over Wi-Fi. execute runs
 * checkVersion, whose success callback stores the result in versionBean and then calls
 * downloadApk. When the download completes, the APK's absolute path is written into the bean's
 * extra field. That shared field drives the later steps: isEnabled is true only for a forced
 * update whose APK is downloaded, and onActivity opens NewVersionActivity once any APK path is
 * set.
 */
package startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.NewVersionActivity;
import com.ixrorel.wishare.beans.CheckVersionBean;

import java.io.File;
import java.io.IOException;

import app.request.VersionCheckRequest;
import app.download.FileDownloader;
import app.network3.HttpManager;
import api.ApiRequest;
import app.startup.StartupTask;
import log.Logger;

public class UpdateChecker implements StartupTask {

    /**
     * Null until a version request succeeds. Its extra field receives the downloaded APK path once
     * the download completes.
     */
    public CheckVersionBean versionBean;

    @Override
    public StartupTask onActivity(Activity activity) {
        // Launches whenever an APK path has been recorded, whether or not the update is forced.
        if (versionBean != null && !TextUtils.isEmpty(versionBean.getExtra())) {
            // 已经下载好了
            Intent intent = new Intent(activity, NewVersionActivity.class);
            intent.putExtra("bean", versionBean);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
        }
        return this;
    }

    public final void checkVersion(final Context context) {
        // 判断网络连接
        if (!isWifiConnected(context)) {
            return;
        }
        ApiRequest apiRequest = new VersionCheckRequest();
        apiRequest.callback = new ApiRequest.RequestCallback<CheckVersionBean>() {
            @Override
            public void onSuccess(CheckVersionBean data) {
                // The bean is stored before downloading so the download listener, isEnabled and
                // onActivity can read it later.
                versionBean = data;
                downloadApk(context);
            }

            // Errors are ignored, leaving versionBean as it was.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onComplete(boolean complete) {

            }
        };
        HttpManager.getInstance().subscribeRequestDefault(apiRequest);
    }

    public final void downloadApk(Context context) {
        if (versionBean == null || TextUtils.isEmpty(versionBean.getDownloadUrl())) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable, and in that case
        // nothing is downloaded.
        File baseFile = context.getExternalFilesDir("apk");
        if (baseFile == null) {
            return;
        }
        // A plain file holding the apk directory's name is removed first. If that deletion or
        // creating the directory fails, a warning is logged and the download is abandoned.
        if (baseFile.exists() && !baseFile.isDirectory() && !baseFile.delete()) {
            Logger.warn(getClass().getName(), "插件文件夹存在，并且是个文件");
            return;
        }
        if (!baseFile.exists() && !baseFile.mkdirs()) {
            Logger.warn(getClass().getName(), "创建插件文件夹失败");
            return;
        }
        // The file name is everything after the last '/'. "a/b/app.apk" gives "app.apk", and a URL
        // with no '/' uses the whole string because lastIndexOf returns -1.
        String fileName = versionBean.getDownloadUrl().substring(versionBean.getDownloadUrl().lastIndexOf('/') + 1);
        File cacheFile = new File(baseFile, fileName);
        FileDownloader fileDownloader = new FileDownloader(versionBean.getDownloadUrl(), cacheFile);
        fileDownloader.listener = new FileDownloader.DownloadListener() {

            public File apkFile;

            @Override
            public void onTotal(long total) {

            }

            @Override
            public void onDownloadStart(String url, File destFile) {
                // Captured here because onFinish receives only a flag and still needs the final
                // file path.
                this.apkFile = destFile;
            }

            @Override
            public void onProgress(long progress) {

            }

            @Override
            public void onFinish(boolean completed) {
                // Only a completed download records its path, and that recorded path is what
                // enables isEnabled and onActivity.
                if (!completed) {
                    return;
                }
                versionBean.setExtra(apkFile.getAbsolutePath());
            }

            @Override
            public void onDownloadFinished(boolean auto) {

            }
        };
        try {
            // An IOException while handing off the download is only logged, which leaves extra
            // unset.
            HttpManager.getInstance().subscribeTaskDefault(fileDownloader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only Wi-Fi counts; mobile data or no active network both give false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public boolean isEnabled() {
        // All three must hold: a bean exists, an APK path is recorded, and getIsForce equals 1.
        return versionBean != null && !TextUtils.isEmpty(versionBean.getExtra()) && versionBean.getIsForce() == 1;
    }

    @Override
    public StartupTask execute(Context context) {
        this.checkVersion(context);
        return this;
    }
}
