/*
 * Follows WeChat login from the login screen. Installing a package named com.tencent.mm makes the
 * WeChat button visible, and pressing it records a SendAuth request in WeChatStandIn.SENT. The
 * test then builds the reply with WeChatStandIn.answer and has WXEntryActivity handle it, which
 * drives the server calls until the login screen finishes. Because the account has no phone, the
 * login screen then starts InputPhoneActivity for a result, and an SMS code binds the number while
 * keeping the WeChat nickname.
 */
package com.ixrorel.wishare.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WeChatStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import account.AccountManager;
import api.model.DeviceInfo;
import stubs.server.ApiServer;

/**
 * J35: WeChat login. The WeChat stand-in answers only when the test delivers the sign-in result;
 * the code then goes through the token exchange, the WeChat profile and the third-party login, and
 * a WeChat account without a phone binds one.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest extends UserFlowTest {

    @Test
    public void weChatSignInLogsInOnTheServerAndBindsAPhone() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // SENT is static and keeps what earlier tests sent, so it is emptied before the click and
        // index 0 is this request.
        WeChatStandIn.SENT.clear();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View weChatButton = login.findViewById(R.id.btn_login4wx);
        assertEquals(View.VISIBLE, weChatButton.getVisibility());
        weChatButton.performClick();
        SendAuth.Req req = (SendAuth.Req) WeChatStandIn.SENT.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertTrue(req.state.startsWith("ixrorel"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";
        // WXEntryActivity handles the answer intent, and the login screen finishing marks the end
        // of the server calls it sets off.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.answer(login, resp)).setup();
        waitFor(login::isFinishing);

        Map<String, String> call = server.lastCall(ApiServer.THIRD_PARTY_LOGIN);
        assertEquals("3", call.get("type"));
        // The openId sent to the third-party login must equal the one the profile call used, which
        // links the two requests.
        assertEquals(server.lastCall(ApiServer.WX_MEMBER).get("openId"), call.get("openId"));
        assertTrue(call.get("nick").startsWith("微信用户"));
        // After login, the app key in DeviceInfo starts with tk.
        assertTrue(DeviceInfo.getInstance().getAppKey().startsWith("tk"));

        // no phone on the WeChat account yet: the bind screen
        Intent toBind = nextForResult(login);
        InputPhoneActivity bind = open(toBind, InputPhoneActivity.class);
        String mobile = "13700001111";
        ((EditText) bind.findViewById(R.id.edit_input)).setText(mobile);
        // tv_time sends the SMS for the number being bound; its code is typed into edit_sms.
        bind.findViewById(R.id.tv_time).performClick();
        waitFor(() -> server.lastSmsCode(mobile) != null);
        ((EditText) bind.findViewById(R.id.edit_sms)).setText(server.lastSmsCode(mobile));
        bind.findViewById(R.id.fl_next).performClick();
        waitFor(bind::isFinishing);

        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(mobile, AccountManager.getInstance().getMember().getMobile());
        // The bound account keeps the WeChat nickname, both locally and on the server.
        assertEquals(call.get("nick"), AccountManager.getInstance().getMember().getNickName());
        assertEquals(call.get("nick"), server.backend().user(mobile).get("nickName"));
    }
}
