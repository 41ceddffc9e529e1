/*
 * Implementers must supply onGranted and onDenied; onDeniedForever and onRationale do nothing by
 * default, so a callback that doesn't override them drops those cases silently.
 */
package app.permission;

/**
 * Result of a PermissionRequest, given once per request by PermissionActivity: onDenied or
 * onDeniedForever for each permission refused, onGranted when all are granted.
 */
public interface PermissionCallback {

    void onGranted();

    /**
     * Refused, and the system would still show the request again.
     */
    void onDenied(String permission);

    /**
     * Refused with "don't ask again": only the system settings can grant it now.
     */
    default void onDeniedForever(String permission) {
    }

    /**
     * The app should explain why it needs the permission.
     */
    default void onRationale(String permission) {
    }
}
