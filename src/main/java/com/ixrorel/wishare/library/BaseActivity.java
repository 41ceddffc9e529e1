/*
 * Base for the app's screens that fixes the order of setup in onCreate: an optional full-screen
 * flag, the base class's creation, parseIntent, hiding the action bar, and then setupViews,
 * initListeners and initData unless shouldDelayInit returns true. A false parseIntent closes the
 * screen before any of those three steps run. As an AccessGate it also provides a route launcher
 * that can require login, a login check that opens the login screen, and a permission check that
 * requests only what is missing.
 */
package com.ixrorel.wishare.library;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixrorel.basic.ui.BasicActivity;
import com.ixrorel.library.library.R;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import ui.base.AccessGate;

/**
 * 页面基类：解析参数、查找控件、设置控件、监听、加载数据。
 * Screens that return true from shouldDelayInit keep BasicActivity's delayed path instead.
 */
public abstract class BaseActivity extends BasicActivity implements AccessGate {

    public static final int REQUEST_PERMISSIONS = 17;

    public Context context;
    public String tag = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;
        // The flag goes on before super.onCreate, so the window has it before the base class sets
        // up content.
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // 参数错误时关闭页面; read after initView, as some screens' checks set their views
        boolean validIntent = parseIntent();
        if (!shouldShowTitleBar() && getSupportActionBar() != null) {
            // The bar is hidden even when the intent is invalid, before the screen closes.
            getSupportActionBar().hide();
        }
        if (!validIntent) {
            finish();
            return;
        }
        // When setup is delayed, none of the three steps run here.
        if (!shouldDelayInit()) {
            setupViews();
            initListeners();
            initData();
        }
    }

    /**
     * 解析启动参数
     *
     * @return 参数是否可用
     */
    public boolean parseIntent() {
        return true;
    }

    /**
     * 设置控件
     */
    public void setupViews() {
    }

    @Override
    public boolean shouldDelayInit() {
        return false;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onDelayedInit() {
    }

    @Override
    public void onClick(View view) {
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    public boolean navigate(String routePath, boolean isCheckLogin) {
        if (isCheckLogin && !checkLogin(true)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wishr://wishr" + routePath));
        intent.setPackage(getPackageName());
        startActivity(intent);
        return true;
    }

    @Override
    public boolean checkLogin(boolean isNeedChecked) {
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        // The login screen opens with the bottom slide animation only when a check is asked for.
        // The method still returns false and does not wait for the login to finish.
        if (!isLogin && isNeedChecked) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, "com.ixrorel.wishare.activities.user.LoginActivity"));
            startActivity(intent, ActivityOptions.makeCustomAnimation(this,
                    R.anim.anim_bottom_in, R.anim.anim_bottom_out).toBundle());
        }
        return isLogin;
    }

    /**
     * 缺少的权限会被申请，结果回到 onRequestPermissionsResult
     *
     * @return 是否已全部授权
     */
    @Override
    public boolean checkPermissions(String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // With no permissions passed, the list stays empty and the method returns true.
        if (denied.isEmpty()) {
            return true;
        }
        // Only the missing ones are requested. For example, asking for camera and storage when
        // camera is already granted requests storage alone.
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_PERMISSIONS);
        return false;
    }
}
