/*
 * Runs a runtime permission request outside any particular screen. start() stores the callback in
 * a static field and launches this activity in a new task; onCreate requests the permissions
 * passed as an extra, and the result is sorted per permission into onDenied, onDeniedForever or a
 * single onGranted call before the activity finishes. Because the callback is static, a later
 * start() replaces the callback of any pending request.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.NonNull;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.permission.PermissionCallback;

/**
 * 为获取权限而生的activity
 */
public class PermissionActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final int REQUEST_CODE = 100;
    public static PermissionCallback callback;

    public static void start(Context context, String[] permissions, PermissionCallback callback) {
        PermissionActivity.callback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // NEW_TASK lets context be a non-activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra nothing is requested.
        if (!getIntent().hasExtra(EXTRA_PERMISSIONS)) return;
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        requestPermissions(permissions, REQUEST_CODE);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;

        boolean[] isRequestDenied = new boolean[permissions.length];

        for (int i = 0; i < permissions.length; i++) {
            // shouldShowRequestPermissionRationale is true when the user refused but can still be
            // asked again and false after "don't ask again"; handleResults uses this to choose
            // between onDenied and onDeniedForever.
            isRequestDenied[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }

        handleResults(permissions, grantResults, isRequestDenied);
    }

    @TargetApi(23)
    public void handleResults(String[] permissions, int[] grantResults, boolean[] isRequestDenied) {

        int len = permissions.length;
        int grantedCount = 0;

        for (int i = 0; i < len; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (isRequestDenied[i]) {
                    callback.onDenied(permissions[i]);
                } else {
                    callback.onDeniedForever(permissions[i]);
                }
            } else {
                grantedCount++;
            }
        }

        // onGranted fires only when every permission was granted; for three permissions with one
        // refused, grantedCount is 2 and it is skipped, and an empty array never reports it.
        if (len > 0 && grantedCount == len) {
            callback.onGranted();
        }

        // Finishes after every outcome, so this activity never outlives one request.
        finish();
    }

}
