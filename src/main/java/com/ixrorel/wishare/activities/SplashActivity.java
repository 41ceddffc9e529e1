/*
 * Runs the launch screen. Once the base class has handled the privacy dialog and its callbacks,
 * navigateNext either goes straight to IndexActivity or mounts an ad widget for the cached splash
 * ad. The widget reports back through onSkip or onAction, and every exit goes through openIndex,
 * which forwards a route as the "path" extra. The path read in initView is the default target, and
 * only an ad click replaces it with the ad's action.
 */
package com.ixrorel.wishare.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.AdvertisingBean;
import com.ixrorel.wishare.widgets.AdvertisingPictureWidget;
import com.ixrorel.wishare.widgets.AdvertisingVideoWidget;
import com.ixrorel.wishare.widgets.AdvertisingWidget;

import java.io.File;

import app.data.SplashAdCache;
import app.device.DeviceInfoCollector;
import config.AppBuildInfo;
import push.PushManager;

/**
 * 启动页：首次启动先同意隐私政策，之后展示缓存的开屏广告（类型 1 为视频，其他为图片），倒计时结束或跳过后进入首页；
 * RouterActivity 带来的 "path" 交给首页，点击广告时换成广告的链接
 */
public class SplashActivity extends WishSplashActivity implements AdvertisingWidget.AdvertisingListener {

    public FrameLayout adContainer;
    public AdvertisingWidget adWidget;
    public String path;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        adContainer = findViewById(R.id.layout_container);
        // Null when the launch intent has no "path" extra; it is passed on to IndexActivity
        // unchanged.
        path = getIntent().getStringExtra("path");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void showPrivacyDialog(DialogInterface.OnClickListener onPositiveClick, DialogInterface.OnClickListener onNegativeClick) {
        new OverlordClauseFragment.Builder()
                .setOkListener(onPositiveClick)
                .setCancelListener(onNegativeClick)
                .getFragment()
                .show(getSupportFragmentManager(), "clause");
    }

    /**
     * 同意隐私政策后才做的初始化：设备信息与推送
     */
    @Override
    public void onInitCompleted() {
        new DeviceInfoCollector().fillDeviceInfo(getApplicationContext());
        // The literal comes first, so a null buildType gives false instead of throwing.
        new PushManager().initUmeng(getApplication(), "debug".equals(AppBuildInfo.buildType));
    }

    /**
     * @param doJump 刚同意隐私政策时直接进入首页，否则先展示缓存的广告
     */
    @Override
    public void navigateNext(boolean doJump) {
        SplashAdCache cache = new SplashAdCache();
        AdvertisingBean ad = cache.getCachedAd();
        // No ad means no file, and a file that was recorded but is gone from storage is caught by
        // exists() below; both cases skip the ad.
        File file = ad == null ? null : cache.getCachedFile(this, ad.getMediaUrl());
        if (doJump || file == null || !file.exists()) {
            openIndex(path);
            return;
        }
        // Type 1 picks the video widget, and every other value, including unknown ones, gets the
        // picture widget.
        adWidget = ad.getType() == 1 ? new AdvertisingVideoWidget(this) : new AdvertisingPictureWidget(this);
        adContainer.addView(adWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registering the widget as an observer lets it receive this activity's lifecycle
        // callbacks.
        getLifecycle().addObserver(adWidget);
        adWidget.setAdvertisingListener(this);
        adWidget.setAction(ad.getUrl());
        adWidget.setFile(file);
        adWidget.setShowDuration(ad.getDuration());
    }

    @Override
    public void onSkip() {
        openIndex(path);
    }

    @Override
    public void onAction(String action) {
        openIndex(action);
    }

    public final void openIndex(String path) {
        // Guards against a second exit, e.g. an ad click arriving after a skip already started
        // navigation, so IndexActivity starts only once.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, IndexActivity.class).putExtra("path", path));
        finish();
    }
}
