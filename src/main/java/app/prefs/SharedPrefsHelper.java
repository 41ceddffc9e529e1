package app.prefs;

import a.l0_2;
import a.n0_2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tolerates use before init: writes are dropped and reads return the given default until prefs is
 * set.
 */
public class SharedPrefsHelper {
    // Stays null until init is called; every accessor then falls back to a no-op or the default.
    @n0_2
    public SharedPreferences prefs;

    /**
     * Only the first call opens a file; later calls are ignored, even with another fileName. The
     * lock on this makes concurrent first calls open it once.
     */
    public void init(@l0_2 Context context, @l0_2 String fileName) {
        synchronized (this) {
            if (null == prefs) {
                prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
        }
    }

    public void remove2(@l0_2 String key) {
        if (prefs != null) {
            // apply() updates memory at once and writes to disk asynchronously, reporting no
            // failure.
            prefs.edit().remove(key).apply();
        }
    }

    public void clear2() {
        if (prefs != null) {
            // Clears every key in this one file only.
            prefs.edit().clear().apply();
        }
    }

    public void putLong2(@l0_2 String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void putString2(@l0_2 String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void putBoolean2(@l0_2 String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean contains(@l0_2 String key) {
        // False before init, even if the key exists on disk.
        return ((prefs != null) && prefs.contains(key));
    }

    /**
     * Like every getter here, a stored value of another type makes SharedPreferences throw
     * ClassCastException rather than return the default.
     */
    public long getLong(@l0_2 String key, long defaultValue) {
        return (prefs != null) ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public String getString(@l0_2 String key, @l0_2 String defaultValue) {
        return (prefs != null) ? prefs.getString(key, defaultValue) : defaultValue;
    }

    public boolean getBoolean(@l0_2 String key, boolean defaultValue) {
        return (prefs != null) ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }
}
