/*
 * Wraps one private-mode SharedPreferences file so subclasses and callers can read and write
 * without checking whether it is open, provided init runs once first. Each write opens its own
 * editor and commits through apply(), which updates memory at once and writes to disk in the
 * background, so back-to-back puts are never grouped into one transaction.
 */
package app.prefs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    // Stays null until init is called; every accessor then falls back to a no-op or the default.
    @Nullable
    public SharedPreferences prefs;

    public void init(@NonNull Context context, @NonNull String fileName) {
        synchronized (this) {
            // Only the first call opens a file; later calls, even with another fileName, leave
            // prefs as it is, so each instance stays bound to one file.
            if (null == prefs) {
                prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
        }
    }

    public void remove2(@NonNull String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    public void clear2() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    public void putLong2(@NonNull String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void putString2(@NonNull String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void putBoolean2(@NonNull String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean contains(@NonNull String key) {
        return ((prefs != null) && prefs.contains(key));
    }

    public long getLong(@NonNull String key, long defaultValue) {
        return (prefs != null) ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public String getString(@NonNull String key, @NonNull String defaultValue) {
        return (prefs != null) ? prefs.getString(key, defaultValue) : defaultValue;
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return (prefs != null) ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }
}
