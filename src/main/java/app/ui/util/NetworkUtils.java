/*
 * Sorts the active connection into four codes of this class; the instance method only forwards to
 * the static one with the stored context.
 */
package app.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型：1 无网络，2 移动网络，3 WiFi，0 其他连接
 */
public class NetworkUtils {

    /**
     * These codes differ from the platform's: here TYPE_WIFI is 3, while
     * ConnectivityManager.TYPE_WIFI is 1.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_NONE = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_WIFI = 3;

    public Context context;

    public NetworkUtils(Context context) {
        this.context = context;
    }

    public int getNetworkType() {
        return getNetworkType(context);
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts the same as a disconnected
        // one.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is still connecting also gives TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            // Ethernet and every other platform type fall here, and isNetworkAvailable still
            // counts them as connected.
            default:
                return TYPE_OTHER;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != TYPE_NONE;
    }
}
