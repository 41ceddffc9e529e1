/*
 * Splash screen that gates startup on a stored consent flag. When the flag is not set, onCreate
 * shows the subclass's privacy dialog; otherwise it calls goMain(false) at once. Accepting sets
 * the flag and calls startApp, which fills device info, runs initServices and then calls
 * goMain(true); declining finishes the activity. Because shouldDelayInit is fixed to true,
 * BasicActivity still runs initData and initListeners first.
 */
package com.ixrorel.basic.ui;

import androidx.annotation.Nullable;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.device.DeviceInfoCollector;
import app.prefs.PermissionKeys;

public abstract class SplashActivity extends BasicActivity {

    private void onPositiveClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        // 允许权限
        PermissionKeys.PermissionFlag.enable();
        // The flag is enabled before startApp, so any later launch takes the goMain(false) path.
        startApp(true);
    }

    private void onNegativeClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        finish();
    }

    @Override
    public final boolean shouldDelayInit() {

        return true;
    }

    @Override
    public final void onDelayedInit() {

    }

    public final void startApp(boolean request) {

        DeviceInfoCollector infoCollector = new DeviceInfoCollector();
        infoCollector.fillDeviceInfo(getApplicationContext());
        // 初始化服务
        initServices();
        // 跳转到首页
        goMain(true);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // super.onCreate has already set the layout and run initView, initData and initListeners
        // before the consent check.
        super.onCreate(savedInstanceState);

        // 判断协议是否通过
        if (!PermissionKeys.PermissionFlag.isEnabled()) {

            // 弹窗信息
            showPrivacyDialog(this::onPositiveClick, this::onNegativeClick);
        } else {

            // 启动App
            goMain(false);
        }
    }

    /**
     * 初始化App的基础服务
     */
    public abstract void initServices();


    /**
     * 跳转首页
     */
    public abstract void goMain(boolean newUser);

    public abstract void showPrivacyDialog(DialogInterface.OnClickListener positiveCallback, DialogInterface.OnClickListener negativeCallback);

    @Override
    public void onClick(View view) {

    }
}
