/*
 * Stores a clock offset in minutes in the default SharedPreferences and applies it to the system
 * clock. getMinutes reads the stored value once and caches it under lock. setMinutes and the
 * registered change listener both clear the cache, so the next read fetches the current value.
 */
package app.otp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TimeCorrection implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TIME_CORRECTION_KEY = "timeCorrectionMinutes";

    public final SharedPreferences prefs;

    public final Object lock = new Object();
    public Integer cachedMinutes = null;

    public TimeCorrection(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public int getMinutes() {
        synchronized (lock) {
            if (cachedMinutes == null) {
                try {
                    cachedMinutes = prefs.getInt(TIME_CORRECTION_KEY, 0);
                } catch (ClassCastException e) {
                    // Fall back to a value stored as a string.
                    String val = prefs.getString(TIME_CORRECTION_KEY, "0");
                    // A stored string that is not an integer makes Integer.valueOf throw
                    // NumberFormatException, which reaches the caller of getMinutes.
                    cachedMinutes = Integer.valueOf(val);
                }
            }
            return cachedMinutes;
        }
    }

    public void setMinutes(int minutes) {
        synchronized (lock) {
            prefs.edit().putInt(TIME_CORRECTION_KEY, minutes).apply();
            // The cache is cleared rather than set, so the next getMinutes rereads prefs. apply
            // updates the in-memory preferences at once, so that read sees the new value.
            cachedMinutes = null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this key clears the cache; changes to any other preference are ignored.
        if (key.equals(TIME_CORRECTION_KEY)) {
            cachedMinutes = null;
        }
    }

    public long getCorrectedTimeMillis() {
        long curTimeMillis = System.currentTimeMillis();
        // For example, 5 minutes adds 300_000 ms, and negative minutes move the clock back. The
        // product is computed in int before it is added to the long, so offsets beyond about
        // 35,791 minutes wrap around.
        long corTimeMillis = curTimeMillis + (getMinutes() * 60 * 1000);
        return corTimeMillis;
    }
}
