/*
 * Bound service that downloads a file by URL and reports progress to one registered callback.
 * Clients bind, get the instance through LocalBinder, set a DownloadCallback and call download.
 * The first call runs a storage permission request and downloads only if it is granted; later
 * calls skip the request through the permissionGranted flag. Each download moves to a background
 * executor, shows a start toast on the main thread, and hands a MediaDownloadRequest with a fresh
 * DownloadTaskListener to HttpManager. That listener drives the progress reports, completion and
 * opening of finished PDFs.
 */
package com.ixrorel.wishare.service;

import io.reactivex.Observable;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import app.permission.PermissionCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.download.FileDownloader;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

import app.network3.HttpManager;

import io.reactivex.schedulers.Schedulers;

import app.data.PermissionRequest;

import app.request.MediaDownloadRequest;


import app.ui.click.ToastUtils;

public class DownLoadVideoService extends Service {

    /**
     * Receives progress and completion from DownloadTaskListener; the service keeps a single
     * field, so each setter call replaces the previous receiver.
     */
    public interface DownloadCallback {
        /**
         * 下载进度
         */
        void onProgress(float progress);

        /**
         * 下载完成
         */
        void onFinished(boolean isSuccess);
    }

    public final IBinder binder = new LocalBinder();

    public DownLoadVideoService.DownloadCallback progressListener;

    /**
     * Set only in onGranted and never cleared, so once granted the service stops checking
     * permission for its lifetime.
     */
    public boolean permissionGranted;

    /**
     * 打开pdf
     */
    public void openPdf(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".file.provider". It must match a FileProvider
        // declared for the app, with paths that cover the file, or getUriForFile throws before the
        // try below.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".file.provider", file);
        // NEW_TASK is needed because a Service has no task to launch into; the read grant lets the
        // viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");
        // If no app handles application/pdf, startActivity throws and the user only sees a toast.
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showText(getApplicationContext(), "系统中没有可以打开pdf的应用");
        }
    }

    /**
     * Hands the running instance to clients in the same process, so they can call download and
     * setProgressListener on it directly.
     */
    public class LocalBinder extends Binder {
        public DownLoadVideoService getService() {
            return DownLoadVideoService.this;
        }
    }

    public void setProgressListener(DownloadCallback progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Asks for both external storage permissions and lets the callback decide whether to go on;
     * rationale calls do nothing, and denial shows a toast without downloading.
     */
    public final void checkPermissionAndDownload(String url) {

        PermissionRequest request = new PermissionRequest(getBaseContext());
        request.permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        request.callback = new PermissionCallback() {
            @Override
            public void onRationale(String permission) {

            }

            @Override
            public void onGranted() {
                permissionGranted = true;
                // Moves to the app's shared executor before downloadFile, the same hop download
                // makes once permission is already granted.
                Observable.just(url)
                        .observeOn(Schedulers.from(app.ui.util.Schedulers.executor()))
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String file) throws Exception {
                                downloadFile(file);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }

            @Override
            public void onDenied(String permission) {
                ToastUtils.showText(getApplicationContext(), "未开启相关权限");
            }
        };

        request.request();
    }

    /**
     * Entry point for clients; on the first call the URL is carried into the permission callback,
     * so it is downloaded only after the grant.
     */
    public void download(String url) {
        if (!permissionGranted) {
            checkPermissionAndDownload(url);
            return;
        }
        Observable.just(url)
                .observeOn(Schedulers.from(app.ui.util.Schedulers.executor()))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String file) throws Exception {
                        downloadFile(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Runs on the executor thread; the toast is sent to the main thread because it touches UI, and
     * the request is then queued through HttpManager's default subscription.
     */
    public final void downloadFile(String url) {
        Observable.just(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        ToastUtils.showText(getApplicationContext(), "开始下载");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // A new listener for each download keeps its own file and byte counts, while all of them
        // report to the same progressListener.
        final FileDownloader fileDownloader = new MediaDownloadRequest(url);
        fileDownloader.listener = new DownloadTaskListener(this);
        try {
            HttpManager.getInstance().subscribeTaskDefault(fileDownloader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
