// Stand-in for the WeChat app behind the OpenSDK (com.tencent.mm.opensdk, not served here). Every request
// sent is kept in SENT, so a test can read what was sent; nothing answers by itself. A test answers with
// answer(context, resp): the Intent WeChat would send to the app's wxapi entry screen, which hands it to
// handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeChatStandIn implements IWXAPI {

    public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

    private static final String EXTRA_RESP = "_wxapi_resp";

    public final Context context;
    public final String appId;

    WeChatStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * The Intent WeChat sends back with resp, sign-in, share and pay results alike: to the app's
     * wxapi.WXEntryActivity, the one screen where this app takes WeChat's answers.
     */
    public static Intent answer(Context context, BaseResp resp) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
        intent.putExtra(EXTRA_RESP, resp);
        return intent;
    }

    @Override
    public boolean registerApp(String appId) {
        return appId != null;
    }

    @Override
    public void unregisterApp() {
    }

    /**
     * Always true in this stub, while the OpenSDK checks the device for the WeChat app.
     */
    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        SENT.add(req);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Object resp = intent == null ? null : intent.getSerializableExtra(EXTRA_RESP);
        if (!(resp instanceof BaseResp)) {
            return false;
        }
        handler.onResp((BaseResp) resp);
        return true;
    }
}
