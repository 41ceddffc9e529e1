/*
 * Exposes one lazily created AppPrefs instance bound to the APP_PREFS_NAME file; initAppPrefs must
 * run before stored values are read or kept.
 */
package app.prefs;

import androidx.annotation.NonNull;

import android.content.Context;

public class AppPrefs extends SharedPrefsHelper {
    public static final String APP_PREFS_NAME = "yixia_app_sp";
    public volatile static AppPrefs instance;

    public static AppPrefs getInstance() {
        // The volatile field plus the second null check inside the lock stop two threads from
        // creating separate instances.
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    public synchronized static void initAppPrefs(@NonNull Context context) {
        AppPrefs.getInstance().init(context, APP_PREFS_NAME);
    }

}
