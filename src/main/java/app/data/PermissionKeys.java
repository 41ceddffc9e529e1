/*
 * Records in AppPrefs whether the user agreed to the contact and location permissions, plus a
 * one-way flag under HE_GUI_KEY. Each permission stores a long under its own basic/ key: 1 when
 * agreed and 2 when refused. Reads fall back to 0 when nothing was saved, so callers can tell
 * "never asked" apart from a refusal.
 */
package app.data;

import app.prefs.AppPrefs;

/**
 * 权限，申请状态
 */
public class PermissionKeys {

    public final static String CONTACT_KEY = "basic/contact";
    public final static String LOCATION_KEY = "basic/location";
    public final static String HE_GUI_KEY = "basic/he_gui";

    /**
     * An annotation holding only constants, used to mark the long returned by the getStatus
     * methods as one of these three values.
     */
    public @interface PermissionStatus {
        int STATE_DEFAULT = 0;
        int STATE_ENABLED = 1;
        int STATE_DISABLED = 2;
    }

    /**
     * 联系人权限
     */
    public static class ContactPermission {
        /**
         * 保存权限状态
         *
         * @param enable true：同意，false：不同意
         */
        public static void setStatus(boolean enable) {
            AppPrefs.getInstance().putLong2(CONTACT_KEY, enable ? PermissionStatus.STATE_ENABLED :
                    PermissionStatus.STATE_DISABLED);
        }

        /**
         * 获取权限使用状态
         */
        public static @PermissionStatus
        long getStatus() {
            return AppPrefs.getInstance().getLong(CONTACT_KEY, PermissionStatus.STATE_DEFAULT);
        }
    }

    /**
     * 位置权限状态
     */
    public static class LocationPermission {
        /**
         * 保存权限状态
         *
         * @param enable true：同意，false：不同意
         */
        public static void setStatus(boolean enable) {
            AppPrefs.getInstance().putLong2(LOCATION_KEY, enable ? PermissionStatus.STATE_ENABLED :
                    PermissionStatus.STATE_DISABLED);
        }

        /**
         * 获取权限使用状态
         */
        public static @PermissionStatus
        long getStatus() {
            return AppPrefs.getInstance().getLong(LOCATION_KEY, PermissionStatus.STATE_DEFAULT);
        }
    }

    /**
     * This only ever sets the flag to true. isEnabled reads false until enable has been called.
     */
    public static class HeGuiSetting {
        public static void enable() {
            AppPrefs.getInstance().putBoolean2(HE_GUI_KEY, true);
        }

        public static boolean isEnabled() {
            return AppPrefs.getInstance().getBoolean(HE_GUI_KEY, false);
        }
    }
}
