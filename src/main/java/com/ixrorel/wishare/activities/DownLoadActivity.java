/*
 * Downloads the file at the url extra through a bound download service and shows its progress in a
 * circular bar, closing when the download ends. setupViews asks for storage permissions. When they
 * are granted, it binds the service, and the connection callback starts the download and sends
 * progress and finish events back to the UI thread through the progress bar. A missing url or a
 * denied permission closes the screen. Key presses are swallowed, and onDestroy unbinds only if a
 * service was obtained.
 */
package com.ixrorel.wishare.activities;

import io.reactivex.Observable;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.service.DownLoadVideoService;
import com.ixrorel.wishare.view.CircleProgressBar;

import io.reactivex.functions.Consumer;

import app.ui.util.Schedulers;

import app.data.PermissionRequest;

import app.ui.click.ToastUtils;

import app.permission.PermissionCallback;



public class DownLoadActivity extends BaseActivity {

    private String url;
    private CircleProgressBar progressBar;
    /**
     * Set only once the connection delivers a non-null service, and checked in onDestroy so that
     * unbindService follows a real bind.
     */
    private boolean bound;


    @Override
    public int getLayoutId() {
        return R.layout.activity_download_layout;
    }

    @Override
    public void initView() {
        progressBar = findViewById(R.id.progresbar);
    }

    @Override
    public boolean parseIntent() {
        this.url = getIntent().getStringExtra("url");
        // An empty or null url finishes the screen at once, and returning false stops the rest of
        // the setup.
        if (TextUtils.isEmpty(url)) {
            finish();
            return false;
        }
        return true;

    }

    @Override
    public void setupViews() {
        PermissionRequest permissionRequest = new PermissionRequest(getBaseContext());
        permissionRequest.permissions =
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
        permissionRequest.callback = new PermissionCallback() {
            @Override
            public void onDenied(String s) {
                // Both denial paths behave the same way: the screen closes and a toast says the
                // permissions are not enabled.
                finish();
                ToastUtils.showText(getApplicationContext(), "未开启相关权限");
            }

            @Override
            public void onDeniedForever(String s) {
                finish();
                ToastUtils.showText(getApplicationContext(), "未开启相关权限");
            }

            @Override
            public void onGranted() {
                // The emitted url only carries the work: observeOn moves the bindService call onto
                // the app's executor thread, and the field url is what reaches the service.
                Observable
                        .just(url)
                        .observeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                        .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String gifPath) throws Exception {
                                        Intent intent = new Intent(DownLoadActivity.this, DownLoadVideoService.class);
                                        intent.putExtra("url", url);
                                        // BIND_AUTO_CREATE creates the service if it is not
                                        // running; the service arrives later in serviceConnection.
                                        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                }
                        );
            }
        };
        permissionRequest.request();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's in-process LocalBinder, which hands out the service
            // object directly.
            DownLoadVideoService.LocalBinder binder = (DownLoadVideoService.LocalBinder) service;
            DownLoadVideoService videoService = binder.getService();
            if (videoService != null) {
                bound = true;
                videoService.download(url);
                videoService.setProgressListener(new DownLoadVideoService.DownloadCallback() {
                    @Override
                    public void onProgress(final float progress) {
                        // View.post runs each progress update on the UI thread, where the bar may
                        // be touched, whatever thread the service reports from.
                        progressBar
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateProgress(progress);
                                    }
                                });
                    }

                    @Override
                    public void onFinished(boolean success) {
                        progressBar
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The screen closes on any finish; the success flag is not
                                        // read.
                                        closeActivity();
                                    }
                                });


                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 更新进度
     *
     * @param progress
     */
    private void updateProgress(float progress) {
        // progress is read as a fraction: 0.425 becomes 42.5 and is truncated to 42.
        progressBar.setProgress((int) (progress * 100));
    }

    /**
     * 关闭
     */
    private void closeActivity() {
        finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding a connection that was never bound throws IllegalArgumentException, so the flag
        // guards the call.
        if (bound) {
            unbindService(serviceConnection);

        }

    }

    /**
     * Returning true consumes every key, Back included, so keys can't close the screen while the
     * download runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
