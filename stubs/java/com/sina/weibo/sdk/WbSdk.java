// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, not served here): registers the app's key.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static AuthInfo authInfo;

    /**
     * The context is ignored in this stub, and authInfo is only kept.
     */
    public static void install(Context context, AuthInfo authInfo) {
        WbSdk.authInfo = authInfo;
    }
}
