package app.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ShareKeyReader {

    /**
     * Reads the share SDK key from the meta-data of the com.alibaba.android.rimet package,
     * falling back to the given default.
     */
    public static int readShareSdkKey(Context context, int defaultKey) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    "com.alibaba.android.rimet",
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // Bundle.getInt returns 0, not defaultKey, when the bundle exists but lacks this key.
            // Only a missing package, a null metaData or an NPE falls back to defaultKey.
            return bundle != null ? bundle.getInt("android.intent.ding.SHARE_SDK_KEY") : defaultKey;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return defaultKey;
    }
}
