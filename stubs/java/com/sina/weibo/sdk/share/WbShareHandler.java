// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, not served here) and the Weibo app behind it. Every
// post shared is kept in SHARED, so a test can read what was sent; nothing answers by itself. A test
// answers with answer(code): the Intent Weibo sends back to the sharing screen, which passes it to
// doResultIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WbShareHandler {

    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public static final List<WeiboMultiMessage> SHARED = Collections.synchronizedList(new ArrayList<WeiboMultiMessage>());

    private static final String EXTRA_CODE = "_weibo_resp_errcode";

    public final Activity activity;
    public boolean registered;
    public int progressColor;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public static Intent answer(int code) {
        return new Intent().putExtra(EXTRA_CODE, code);
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    /**
     * Only records the message in SHARED, and only after registerApp; clientOnly is ignored and
     * neither the Weibo app nor a web page is opened, unlike the SDK.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (registered) {
            SHARED.add(message);
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_CODE, -1)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
