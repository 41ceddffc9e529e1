/*
 * Collects a context, permission names and a callback through chained setters, then hands them to
 * PermissionActivity to ask the user. The expected order is with, setPermissions, setCallback,
 * then request.
 */
package app.data;

import android.content.Context;

import com.ixrorel.wishare.activities.PermissionActivity;

import app.permission.PermissionCallback;

/**
 * 权限申请
 */
public class PermissionRequest {

    public Context context;
    public String[] permissions;
    public PermissionCallback callback;

    public PermissionRequest(Context context) {
        this.context = context;
    }

    /**
     * 开始申请
     */
    public void request() {
        // If permissions is null or empty, request does nothing, so the callback is never invoked
        // in that case.
        if (permissions != null && permissions.length > 0)
            PermissionActivity.start(context, permissions, callback);
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }
}
