/*
 * Gates app start-up on privacy consent before handing control to a subclass screen. onCreate
 * checks the stored consent flag. Without it, the subclass's showPrivacyDialog must display a
 * dialog and invoke the given listeners; with it, the flow goes straight to navigateNext(false).
 * Agreeing stores consent and calls proceedAfterPermission(true), which may request
 * READ_PHONE_STATE once. The permission result re-enters with false, so start-up completes whether
 * or not the permission is granted. Declining finishes the activity.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.ixrorel.basic.ui.BasicActivity;

import app.data.PermissionKeys;
import app.prefs.AppPrefs;

public abstract class WishSplashActivity extends BasicActivity {

    /**
     * onRequestPermissionsResult never checks this code, so any permission result resumes
     * start-up.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    public abstract void onInitCompleted();

    @Override
    public boolean shouldDelayInit() {
        return true;
    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 展示隐私政策对话框
     *
     * @param onPositiveClick 点击同意按钮后的回调
     * @param onNegativeClick 点击取消按钮后的回调
     */
    public abstract void showPrivacyDialog(DialogInterface.OnClickListener onPositiveClick, DialogInterface.OnClickListener onNegativeClick);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 是否同意了隐私政策
        if (!PermissionKeys.HeGuiSetting.isEnabled()) {
            // 弹框提示用户同意隐私政策
            showPrivacyDialog((dialog, which) -> onDialogPositive(dialog, which), (dialog, which) -> onDialogNegative(dialog, which));
            // Returning here keeps the next screen from opening before the user answers the
            // dialog.
            return;
        }
        // 进入下一个界面
        navigateNext(false);
    }

    public abstract void navigateNext(boolean doJump);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing false finishes initialisation whether the permission was granted or denied, and
        // never asks a second time.
        proceedAfterPermission(false);
    }

    /**
     * 点击积极按钮
     */
    private void onDialogPositive(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 设置同意隐私政策
        PermissionKeys.HeGuiSetting.enable();
        // true makes proceedAfterPermission check the phone-state permission before finishing.
        proceedAfterPermission(true);
    }

    /**
     * 点击消极按钮
     */
    private void onDialogNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 结束当前界面
        finish();
    }

    /**
     * Example: the user agrees and the permission is missing, so it is requested and the method
     * returns. The result calls back with false, then the initialisation flag is stored,
     * onInitCompleted runs, and navigateNext(true) runs, in that order. If the permission is
     * already granted, all three happen at once.
     */
    public final void proceedAfterPermission(boolean getInformation) {
        // 是否获取设备信息
        if (getInformation
                && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) {
            // 请求相关权限
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
            return;
        }
        // 初始化完成
        AppPrefs.getInstance().putBoolean2("system_has_initialization", true);
        // 初始化完成
        onInitCompleted();
        // 进入下一个界面
        navigateNext(true);
    }
}
