/*
 * STAND-IN for the Umeng common SDK's UMConfigure (com.umeng.commonsdk), which is not served here.
 * Only the members the app calls; they do nothing (there is no Umeng service to talk to).
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
