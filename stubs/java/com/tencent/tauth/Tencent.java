// Stand-in for the QQ open SDK (com.tencent.tauth, not served here) and the QQ app behind it. Every share
// is kept in SHARED with its listener, so a test can read what was sent; nothing answers by itself. A
// test answers through the kept listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

    public static final List<Share> SHARED = Collections.synchronizedList(new ArrayList<Share>());

    public final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Only records a copy of params with the listener in SHARED; QQ is never opened, and the
     * listener is not called here.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SHARED.add(new Share(appId, new Bundle(params), listener));
    }

    /**
     * One share handed to QQ.
     */
    public static class Share {
        public final String appId;
        public final Bundle params;
        public final IUiListener listener;

        Share(String appId, Bundle params, IUiListener listener) {
            this.appId = appId;
            this.params = params;
            this.listener = listener;
        }
    }
}
