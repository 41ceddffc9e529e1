/*
 * Reads build-time distribution values from the manifest meta-data of the running package. The
 * three getters differ only in their key and all go through getMetaData, which asks the
 * PackageManager again on every call.
 */
package app.ui.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Distribution facts of this package, read from the application's meta-data: the channel name
 * (UMENG_CHANNEL), the channel code sent in request headers (CHANNEL_CODE) and the customer
 * service tag (CS_TAG). A missing entry reads "".
 */
public class DeviceInfoProvider {

    public String getChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    public String getChannelCode(Context context) {
        return getMetaData(context, "CHANNEL_CODE");
    }

    public String getCsTag(Context context) {
        return getMetaData(context, "CS_TAG");
    }

    /**
     * Final, so subclasses can change which keys the getters read but not how a key is looked up.
     */
    public final String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns whatever type the manifest value was parsed as, e.g. an Integer
            // for a numeric value, so String.valueOf turns 12 into "12".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
