/*
 * Started service that checks for a new app version and downloads the package. Each start command
 * runs the check, which returns at once unless the active network is Wi-Fi. A successful response
 * downloads the file named by the last URL segment into the external "apk" folder. A finished
 * download stores the local path in the bean, stops the service and opens NewVersionActivity. A
 * separate downloadPlugin saves a file into the internal "plugs" folder on the io scheduler and
 * only logs failures.
 */
package com.ixrorel.wishare.service;

import androidx.annotation.Nullable;

import io.reactivex.Scheduler;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import api.ApiRequest;

import com.ixrorel.wishare.activities.NewVersionActivity;
import com.ixrorel.wishare.beans.CheckVersionBean;

import app.download.FileDownloader;

import java.io.File;

import log.Logger;

import app.network3.HttpManager;

import io.reactivex.schedulers.Schedulers;

import plugin.PluginLoadCallback;

import app.request.VersionCheckRequest;

/**
 * 插件服务
 */
public class PluginService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command issues its own version request.
        startVersionCheck();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始检查服务
     */
    @SuppressLint("CheckResult")
    public final void startVersionCheck() {
        checkVersion();
    }

    /**
     * 检查版本
     */
    public final void checkVersion() {
        // 判断是不是WiFi环境
        if ( !isWifiConnected(this)) {
            // Without Wi-Fi nothing is requested and the service is not stopped here.
            return;
        }

        // 请求服务器
        ApiRequest request = new VersionCheckRequest();
        request.callback = new ApiRequest.RequestCallback<CheckVersionBean>() {
            @Override
            public void onSuccess(CheckVersionBean data) {
                downloadApk(data);
            }

            @Override
            public void onError(int code, String message) {
                // A failed check stops the service; a successful one stops it only in
                // showNewVersion, after the download succeeds.
                stopSelf();
            }

            @Override
            public void onComplete(boolean isFinish) {

            }

        };

        HttpManager.getInstance().subscribeRequestOnIo(request);
    }

    /**
     * 下载安卓包
     */
    public final void downloadApk(CheckVersionBean versionBean) {
        // A missing bean or an empty download URL ends the method without stopping the service.
        if (versionBean == null || TextUtils.isEmpty(versionBean.getDownloadUrl())) {
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, and then nothing is
        // downloaded.
        File apkDir = getExternalFilesDir("apk");
        if (apkDir == null) {
            return;
        }
        // 存放位置已存在，但并不是文件夹
        if (apkDir.exists() && !apkDir.isDirectory()) {

            // A plain file in the way is deleted so mkdirs below can create the folder; if the
            // delete fails, the download is dropped.
            if (!apkDir.delete()) {
                Logger.error(getClass().getName(), "插件文件夹存在，并且是个文件");
                return;
            }
        }
        // 存放位置
        if (!apkDir.exists() && !apkDir.mkdirs()) {
            Logger.error(getClass().getName(), "创建插件文件夹失败");
            return;
        }

        // 生成文件名
        String fileName = versionBean.getDownloadUrl().substring(versionBean.getDownloadUrl().lastIndexOf('/') + 1);

        File apkFile = new File(apkDir, fileName);
        final FileDownloader fileDownloader = new FileDownloader(versionBean.getDownloadUrl(), apkFile);
        fileDownloader.listener = new FileDownloader.DownloadListener() {

            // The listener's own copy of the target file from onDownloadStart, used in onFinish to
            // pass the path on.
            public File file;

            @Override
            public void onDownloadStart(String url, File file) {
                this.file = file;
            }

            @Override
            public void onTotal(long totalBytes) {

            }

            @Override
            public void onProgress(long currentBytes) {

            }

            @Override
            public void onFinish(boolean isSuccess) throws Exception {
                // Only success attaches the downloaded path to the bean and shows the new version
                // screen.
                if (!isSuccess) {
                    return;
                }
                versionBean.setExtra(file.getAbsolutePath());
                showNewVersion(versionBean);
            }

            @Override
            public void onDownloadFinished(boolean isSuccess) {

            }
        };
        // Queued on HttpManager's io subscription; the listener above is what reacts to the
        // result.
        HttpManager.getInstance().subscribeTaskOnIo(fileDownloader);
    }

    /**
     * Uses the same folder and naming rules as downloadApk, but under the internal files/plugs
     * folder and with no Wi-Fi check.
     */
    public final void downloadPlugin(PluginLoadCallback callback, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File pluginDir = new File(getFilesDir(), "plugs");
        // 存放位置已存在，但并不是文件夹
        if (pluginDir.exists() && !pluginDir.isDirectory()) {

            if (!pluginDir.delete()) {
                Logger.error(getClass().getName(), "插件文件夹存在，并且是个文件");
                return;
            }
        }
        // 存放位置
        if (!pluginDir.exists() && !pluginDir.mkdirs()) {
            Logger.error(getClass().getName(), "创建插件文件夹失败");
            return;
        }

        // 生成文件名
        String fileName = url.substring(url.lastIndexOf('/') + 1);

        File pluginFile = new File(pluginDir, fileName);
        final FileDownloader fileDownloader = new FileDownloader(url, pluginFile);
        fileDownloader.listener = new PluginDownloadListener(callback);
        Scheduler scheduler = Schedulers.io();
        // 请求服务
        HttpManager.getInstance().subscribeTask(scheduler, scheduler, fileDownloader);
    }

    /**
     * Records the URL and file at start so that a failure can be logged with its URL; byte counts
     * are ignored.
     */
    public class PluginDownloadListener implements FileDownloader.DownloadListener {

        public File pluginFile;
        public String pluginUrl;
        public PluginLoadCallback loadCallback;

        public PluginDownloadListener(PluginLoadCallback loadCallback) {
            this.loadCallback = loadCallback;
        }

        @Override
        public void onDownloadStart(String url, File file) {
            pluginUrl = url;
            pluginFile = file;
        }

        @Override
        public void onTotal(long totalBytes) {

        }

        @Override
        public void onProgress(long currentBytes) {

        }

        @Override
        public void onFinish(boolean isSuccess) throws Exception {
            if (!isSuccess) {
                Logger.error(getClass().getName(), "下载失败:" + pluginUrl);
            }
        }

        @Override
        public void onDownloadFinished(boolean isSuccess) {
        }
    }

    /**
     * Stops the service before launching. The bean travels as the "bean" extra, with its extra
     * field holding the downloaded file's absolute path, and NEW_TASK is needed to start an
     * activity from a Service.
     */
    public final void showNewVersion(CheckVersionBean versionBean) {
        stopSelf();
        Intent newVersionActivity = new Intent(this , NewVersionActivity.class);
        newVersionActivity.putExtra("bean", versionBean);
        newVersionActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(newVersionActivity);
    }

    /**
     * True only when an active network exists and its type is Wi-Fi; no network or mobile data
     * both give false.
     */
    public final boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
