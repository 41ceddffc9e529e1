/*
 * Receives WeChat SDK callbacks for login and payment, turns each outcome into an EventBus event
 * or a toast, and then closes. onCreate and onNewIntent pass the launching intent to the API,
 * which calls back onResp or onReq. Each callback ends in finish(). A successful login also stores
 * its code in the static authCode.
 */
package com.ixrorel.wishare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import event.LoginEvent;
import pay.PayEvent;
import app.share.WechatConfig;
import app.ui.click.ToastUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;
    public static String authCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new activity instance starts with wxApi unset, so this branch runs on each onCreate
        // and registers the app ID before the intent is handled.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, WechatConfig.APP_ID, false);
            wxApi.registerApp(WechatConfig.APP_ID);
        }
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // This relies on wxApi having been created in onCreate on this same instance.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // An error code with no matching case posts no event and goes straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                try {
                    if (resp instanceof SendAuth.Resp) {
                        String code = ((SendAuth.Resp) resp).code;
                        // Being static, authCode outlives this activity and holds the most recent
                        // successful login code.
                        authCode = code;
                        EventBus.getDefault().post(new LoginEvent(100, code));
                    } else if (resp instanceof PayResp) {
                        EventBus.getDefault().post(new PayEvent(true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    // A cancelled login posts a LoginEvent with a null code, so listeners have to
                    // handle null.
                    EventBus.getDefault().post(new LoginEvent(100, null));
                    MobclickAgent.onEvent(getApplicationContext(), "login_giveup", "微信登录取消");
                } else if (resp instanceof PayResp) {
                    EventBus.getDefault().post(new PayEvent("支付失败"));
                }
                break;
            // A denied authorization posts an event only for payments; a denied login reaches
            // finish() with nothing posted.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof PayResp) {
                    EventBus.getDefault().post(new PayEvent("支付被拒绝"));
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                if (resp instanceof PayResp) {
                    ToastUtils.showText(getApplicationContext(), "未知错误");
                }
                break;
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not processed; the activity simply closes.
        finish();
    }

}
