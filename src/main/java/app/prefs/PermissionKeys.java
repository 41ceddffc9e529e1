/*
 * Holds preference key strings and a small flag helper: PermissionFlag stores HE_GUI as a boolean
 * in AppPrefs, reading false until enable is called or while AppPrefs is uninitialised.
 */
package app.prefs;

public class PermissionKeys {
    public static final String HE_GUI = "basic/he_gui";

    public static final String CONTACT = "basic/contact";

    public static final String LOCATION = "basic/location";

    public @interface StatusType {
        int STATE_FIRST = 0x0;
        int STATE_SECOND = 0x1;
        int STATE_THIRD = 0x2;
    }

    public static class PermissionFlag {
        public static boolean isEnabled() {
            return AppPrefs.getInstance().getBoolean(HE_GUI, false);
        }

        public static void enable(){
            AppPrefs.getInstance().putBoolean2(HE_GUI, true);
        }
    }
}
