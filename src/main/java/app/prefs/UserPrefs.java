/*
 * Exposes one lazily created UserPrefs instance bound to the USER_PREFS_NAME file, separate from
 * AppPrefs; initUserPrefs must run before stored values are read or kept.
 */
package app.prefs;

import androidx.annotation.NonNull;

import android.content.Context;

public class UserPrefs extends SharedPrefsHelper {
    public static final String USER_PREFS_NAME = "USER_INFO";
    public volatile static UserPrefs instance;

    public static UserPrefs getInstance() {
        if (instance == null) {
            synchronized (UserPrefs.class) {
                if (instance == null) {
                    instance = new UserPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Repeated calls are harmless, because init keeps the first opened file.
     */
    public synchronized static void initUserPrefs(@NonNull Context context) {
        UserPrefs.getInstance().init(context, USER_PREFS_NAME);
    }
}
