/*
 * Remembers the last sender, phone, recipient and shipping details entered for an order, one
 * string per key, in a private SharedPreferences file named history_order_info. Each save writes
 * one key through apply, which queues the disk write, and each getter re-reads the same file.
 * Getters return null for keys that were never saved. Two different keys hold separate recipient
 * values, so saving one leaves the other unchanged.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 寄件人 手机 收件人
 */
public class OrderInfoStore {
    /**
     * The prefs are looked up on every call rather than cached, so the class holds no state and
     * any instance reads the same data.
     */
    public final SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("history_order_info", Context.MODE_PRIVATE);
    }
    public void saveFrom(Context context, String from) {
        getPrefs(context).edit().putString("from", from).apply();
    }

    public void saveMobile(Context context, String mobile) {
        getPrefs(context).edit().putString("mobile", mobile).apply();
    }

    public void saveTo(Context context, String to) {
        getPrefs(context).edit().putString("to", to).apply();
    }

    /**
     * Stored under to_4b, apart from saveTo's key, so the two recipient values never overwrite
     * each other.
     */
    public void saveTo4b(Context context, String to) {
        getPrefs(context).edit().putString("to_4b", to).apply();
    }

    public void saveShippingAddress(Context context, String shippingAddress) {
        getPrefs(context).edit().putString("shipping_address", shippingAddress).apply();
    }

    public void saveShippingMobile(Context context, String shippingMobile) {
        getPrefs(context).edit().putString("shipping_mobile", shippingMobile).apply();
    }

    public void saveShippingName(Context context, String shippingName) {
        getPrefs(context).edit().putString("shipping_name", shippingName).apply();
    }

    public String getFrom(Context context) {
       return  getPrefs(context).getString("from",null);
    }

    public String getMobile(Context context) {
        return  getPrefs(context).getString("mobile",null);
    }

    public String getTo(Context context) {
        return  getPrefs(context).getString("to",null);
    }

    public String getTo4b(Context context) {
        return  getPrefs(context).getString("to_4b",null);
    }

    public String getShippingAddress(Context context) {
        return  getPrefs(context).getString("shipping_address",null);
    }

    public String getShippingMobile(Context context) {
        return  getPrefs(context).getString("shipping_mobile",null);
    }

    public String getShippingName(Context context) {
        return  getPrefs(context).getString("shipping_name",null);
    }
}
