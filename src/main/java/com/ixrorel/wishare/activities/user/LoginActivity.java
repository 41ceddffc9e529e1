/*
 * Offers WeChat and phone login. For WeChat, loginWithWechat sends an SDK auth request. A
 * LoginEvent carrying a code arrives on the main thread, the code is exchanged for an access
 * token, and ShareHelper then supplies the user's profile. performThirdPartyLogin posts that
 * profile to the server. A member without a mobile number is sent to the phone-binding screen.
 * Otherwise the member is saved and performPhoneLogin runs the agent request, posts
 * LoginEvent(true) and closes. Phone login goes through InputPhoneActivity, whose RESULT_OK is
 * passed on. progressDialog is shared by the event handler and the request callbacks.
 */
package com.ixrorel.wishare.activities.user;

import androidx.annotation.Nullable;

import app.bean.AgentStats;
import app.dialog.LoadingDialog;
import app.network3.HttpManager;
import app.prefs.AppPrefs;
import app.request.AgentUserRequest;
import app.share.WechatConfig;
import app.share2.ShareHelper;
import api.model.DeviceInfo;
import app.bean.WxAccessToken;
import app.ui.click.ToastUtils;
import account.AccountManager;
import api.ApiRequest;
import request.ThirdPartyLoginRequest;
import request.WxAccessTokenRequest;
import event.LoginEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.bean.CoverBean;
import com.ixrorel.wishare.library.bean.MemberBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for InputPhoneActivity in login mode, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 0X01;
    public ImageView wxButton;
    /**
     * Created on the first WeChat login with the application context and registered with APP_ID,
     * then reused.
     */
    public IWXAPI wxApi;

    /**
     * Runs AgentUserRequest after the member has been saved. On success the member is flagged as a
     * business user. On error the same LoginEvent(true) and success toast still follow, so both
     * paths end with login reported and the screen closed.
     */
    public final void performPhoneLogin() {
        ApiRequest request = new AgentUserRequest();
        request.callback = new ApiRequest.RequestCallback<AgentStats>() {
            @Override
            public void onError(int code, String message) {
                EventBus.getDefault().post(new LoginEvent(true));
                    ToastUtils.showText(activity,"登陆成功");
                LoginActivity.this.finish();
            }

            @Override
            public void onSuccess(AgentStats response) {
                AccountManager.getInstance().getMember().setBusinessUser(true);
                // The flag is written on the member held by AccountManager, so it is saved again
                // to persist it.
                AccountManager.getInstance().saveMember(AccountManager.getInstance().getMember());
                EventBus.getDefault().post(new LoginEvent(true));
                ToastUtils.showText(activity,"登陆成功");
                LoginActivity.this.finish();
            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * Scans every installed package and compares each lower-cased name to the argument, which must
     * already be lower case to match; flag 0 asks for no extra package details.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                if (pn.toLowerCase(Locale.ENGLISH).equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void loginWithWechat(Context context) {
        // Created once and kept in wxApi for later calls.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WechatConfig.APP_ID);
            wxApi.registerApp(WechatConfig.APP_ID);
        }
        // The SDK's own install check; setupViews already hid the button by scanning package
        // names.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showText(context, "未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is "ixrorel" plus the current time in milliseconds, so each request carries a
        // different value.
        req.state = "ixrorel" + System.currentTimeMillis();
        wxApi.sendReq(req);
    }

    public LoadingDialog progressDialog;

    @Override
    public void finish() {
        super.finish();
        // Every close, including those from callbacks, plays the out_from_bottom exit animation.
        overridePendingTransition(0, R.anim.out_from_bottom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful phone login from InputPhoneActivity is passed back as RESULT_OK.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Sends the WeChat profile as login type "3"; cover must be non-null because getLarge is read
     * from it.
     */
    public final void performThirdPartyLogin(String mobile, int gender, String accessToken, String openId, String unionId, CoverBean cover, String nickName) {
        ApiRequest request = new ThirdPartyLoginRequest();
        request.addParam("uid", unionId);
        request.addParam("mobile", mobile);
        request.addParam("openId", openId);
        request.addParam("nick", nickName);
        request.addParam("type", "3");
        request.addParam("token", accessToken);
        request.addParam("gender", String.valueOf(gender));
        request.addParam("headface", cover.getLarge());
        request.callback = new ApiRequest.RequestCallback<MemberBean>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(activity, message);
            }

            @Override
            public void onSuccess(MemberBean response) {
                // An empty mobile number on the returned member means the account must be bound
                // first. The member is not saved on that path; only its access token becomes the
                // device app key, and a false flag is stored under its display id.
                if (TextUtils.isEmpty(response.getMobile())) {
                    InputPhoneActivity.startBindForResult(activity, 0);
                    DeviceInfo.getInstance().setAppKey(response.getAccessToken());
                    AppPrefs.getInstance().putBoolean2(response.getDisplayId(), false);
                    finish();
                } else {
                    AccountManager.getInstance().saveMember(response);
                    // The member is saved before the agent request, which reads it back through
                    // AccountManager.
                    performPhoneLogin();
                }
            }

            @Override
            public void onComplete(boolean success) {
                // Runs after success or error; on success performPhoneLogin carries on with no
                // dialog shown.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                LoginActivity.this.finish();
                break;
            case R.id.btn_login4wx:
                // Analytics event names for the two login buttons.
                MobclickAgent.onEvent(activity, "LoginByWechat");
                loginWithWechat(this.activity);
                break;
            case R.id.btn_login4phone:
                MobclickAgent.onEvent(activity, "LoginByPhone");
                InputPhoneActivity.startLoginForResult(activity, REQUEST_CODE_LOGIN);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    public void initView() {
        wxButton = findViewById(R.id.btn_login4wx);
    }

    @Override
    public boolean parseIntent() {
        return true;
    }

    /**
     * 检测微信是否安装
     */
    @Override
    public void setupViews() {
        // Hides WeChat login when the WeChat package is absent.
        if (!isPackageInstalled("com.tencent.mm")) {
            wxButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    /**
     * Events without a code are ignored. Any other event opens a new loading dialog and starts the
     * token exchange for that code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        if (event == null || event.getCode() == null) {
            return;
        }
        progressDialog = new LoadingDialog(activity);
        progressDialog.show();

        new WxAccessTokenRequest() {
            @Override
            public void onTokenResult(boolean success, WxAccessToken accessToken) {
                // A failed exchange or a null token closes the dialog and suggests another login
                // method.
                if (!success || accessToken == null) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    ToastUtils.showText(LoginActivity.this.activity, "登录失败，是试试其他方式登录");
                    return;
                }
                ShareHelper helper = new ShareHelper();
                helper.listener = new ShareHelper.ShareListener() {
                    @Override
                    public void onShared(String mobile, int gender, String accessToken, String openId, String unionId, CoverBean cover, String nickName) {
                        // The dialog stays up until performThirdPartyLogin's onComplete closes it.
                        performThirdPartyLogin(mobile, gender, accessToken, openId, unionId, cover, nickName);
                    }

                    @Override
                    public void onFailed() {
                        // A profile failure only closes the dialog; no message is shown.
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                };

                helper.shareMember(accessToken.getOpenId(), accessToken.getUnionId(), accessToken.getAccessToken());
            }
        }.requestToken(event.getCode());
    }
}
