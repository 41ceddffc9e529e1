/*
 * Hosts a camera scanner and turns a decoded QR text into a login screen. initData shows the scan
 * fragment once camera permission is present, and a refusal reported under request code 17 shows a
 * dialog that either retries or closes the activity. Each scan result reaches handleScanResult on
 * the main thread. That method accepts only http or https links to one host or its subdomains with
 * a fixed path, passes their query parameters to the login fragment, and otherwise fades the
 * scanner out. Both fragments take turns in layout_container.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.ixrorel.basic.zxing.ScanFragment;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;

import app.dialog.MessageDialog;
import app.dialog.TextStyle;

import app.fragments.QrCodeLoginFragment;
import app.fragments.QrCodeScanFragment;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.Result;

import app.ui.click.ToastUtils;

public class QRCodeScanActivity extends BaseActivity implements ScanFragment.ResultListener {


    /**
     * Assigned only by showScanFragment, so it stays null until camera permission is present;
     * dismissScanFragment checks for that.
     */
    public QrCodeScanFragment scanFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean shouldDelayInit() {
        return true;
    }

    @Override
    public void initData() {
        showScanFragment();
    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.btn_close:
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 17 is handled here; other codes go only to the base class.
        if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Retries through showScanFragment 250 ms after the grant; that method checks the
                // permission again before creating the fragment.
                new Handler().postDelayed(this::showScanFragment, 250L);
            } else {
                ToastUtils.showText(activity, "相机权限未授权，无法扫描");
                MessageDialog.Builder builder = new MessageDialog.Builder(activity);
                builder.title = new TextStyle("出错了", true);
                builder.message = new TextStyle("扫描二维码，需要您的相机权限");
                builder.negativeButton = new TextStyle("取消");
                // Cancel closes the whole activity; confirm dismisses the dialog and calls
                // showScanFragment again, which re-runs the permission check.
                builder.negativeListener = this::closeActivity;
                builder.positiveButton = new TextStyle("确定", true);
                builder.positiveListener = this::onPermissionDialogConfirm;
                builder.create().show();
            }
        }

    }

    @Override
    public void onResult(Result res, Bitmap barcode, float scaleFactor) {

        // Non-null text passes through an Observable observed on the main thread, so
        // handleScanResult can change fragments, and an exception thrown there lands in
        // onScanError, which dismisses the scanner.
        String text = res.getText();
        if (null == text) {
            // A null text restarts the preview so scanning simply continues.
            scanFragment.restartPreview();
        } else {
            // url 匹配
            disposables.add(
                    Observable.just(text)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::handleScanResult,
                                    this::onScanError)
            );

        }
    }

    public final void handleScanResult(String url) {

        Uri uri = Uri.parse(url);
        if (uri == null) {
            dismissScanFragment();
            return;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        // Each rejection below fades the scanner out and leaves the activity open.
        if (!("http".equals(scheme) || "https".equals(scheme))) {
            dismissScanFragment();
            return;
        }
        if (host == null || path == null) {
            dismissScanFragment();
            return;
        }
        // Accepts the exact host or any subdomain; the leading dot in the suffix keeps out a host
        // that only ends with the same letters.
        if (!host.equals("qrlogin.example") && !host.endsWith(".qrlogin.example")) {
            dismissScanFragment();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Parameters without a value are skipped, and for a repeated name getQueryParameter gives
        // its first value, so later duplicates are dropped.
        for (String param : uri.getQueryParameterNames()) {
            String val = uri.getQueryParameter(param);
            if (val != null) {
                params.put(param, val);
            }
        }

        // The path must match exactly; any other path on an accepted host is rejected.
        if (path.equals("/wishrlogin.html")) {
            showLoginFragment(params);
        } else {
            dismissScanFragment();
        }
    }

    private void onScanError(Throwable th) throws Exception {
        th.printStackTrace();
        dismissScanFragment();
    }

    private void closeActivity(DialogInterface dialog, int which) {
        finish();
    }

    public final void showLoginFragment(@NonNull Map<String, String> params) {
        QrCodeLoginFragment loginFragment = QrCodeLoginFragment.newInstance(params);
        // commitAllowingStateLoss lets the swap happen even after the activity state was saved, at
        // the cost of the change not being restored.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_bottom_in, R.anim.out_alpha)
                .replace(R.id.layout_container, loginFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 显示二维码扫描Fragment
     */
    public final void showScanFragment() {
        // With the permission missing no fragment is created, so scanFragment keeps its previous
        // value.
        if (!checkPermissions(Manifest.permission.CAMERA)) {
            return;
        }
        scanFragment = new QrCodeScanFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, scanFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 关闭扫描二维码Fragment
     */
    public final void dismissScanFragment() {
        // The isVisible check skips a scanner that was never added or has already been replaced by
        // the login fragment.
        if (scanFragment != null && scanFragment.isVisible()) {
            scanFragment.scheduleFadeOut();
        }
    }

    private void onPermissionDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        showScanFragment();
    }


}
