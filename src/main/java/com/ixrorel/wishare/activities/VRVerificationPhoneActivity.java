/*
 * Collects a mobile number and an SMS code and checks them with the server. On success it opens
 * VRSubscribeActivity with the number and the optional video_url extra. Tapping send needs a typed
 * number; it requests a code and disables the button for a 60-second countdown shown on its label.
 * The timer and every request share the disposables container, and a failed SMS send clears it.
 */
package com.ixrorel.wishare.activities;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.view.EditTextWithClear;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.network3.HttpManager;

import app.request.SmsSendRequest;
import app.request.CrbtValidateRequest;

import api.model.ResponseBean;

import api.ApiRequest;

import app.ui.click.ToastUtils;

/**
 * 输入订阅账号
 */
public class VRVerificationPhoneActivity extends BaseActivity {

    // 发送短信验证码
    public Button sendButton;
    // 下一步
    public Button confirmButton;
    // 电话号码
    public EditTextWithClear phoneInput;
    // 短信验证码
    public EditText smsInput;
    // 扩展数据
    public String videoUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_crbt;
    }

    @Override
    public void initView() {
        sendButton = findViewById(R.id.btn_send);
        confirmButton = findViewById(R.id.btn_ok);
        phoneInput = findViewById(R.id.edit_input);
        smsInput = findViewById(R.id.edit_sms);
    }

    @Override
    public boolean parseIntent() {
        videoUrl = getIntent().getStringExtra("video_url");
        return true;
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    public final void startCountdown() {
        if (phoneInput.getText() == null || TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtils.showText(activity, "请输入手机号");
            return;
        }
        // The code request is fired before the countdown starts, and its onError can later cancel
        // the countdown.
        sendSmsCode();
        sendButton.setEnabled(false);
        // 开始倒计时
        disposables.add(Observable.interval(
                        0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(integer -> integer > 59)
                .doOnComplete(this::resetSendButton)
                .subscribe(this::updateCountdownText, Throwable::printStackTrace));
    }

    /**
     * 更新发送信息倒计时
     */
    private void updateCountdownText(Long time) throws Exception {
        // time counts the seconds since the countdown began, so 60 - time is the number of seconds
        // left.
        sendButton.setText(String.format(Locale.CHINA, "%ds后重新获取", 60 - time));
    }

    /**
     * 倒计时结束，重置按钮
     */
    private void resetSendButton() throws Exception {
        sendButton.setEnabled(true);
        sendButton.setText("获取验证码");
    }

    /**
     * 发送短信验证码
     */
    public final void sendSmsCode() {
        SmsSendRequest request = new SmsSendRequest();
        // When getText() returns null the request is sent without the phone parameters.
        if (phoneInput.getText() != null) {
            request.addSmsParams(phoneInput.getText().toString(), "5");
        }
        request.callback = new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(int code, String message) {
                // Clearing disposables cancels every subscription it holds, including the
                // countdown. doOnComplete then never runs, so the button is reset here by hand.
                disposables.clear();
                sendButton.setEnabled(true);
                sendButton.setText("获取验证码");
                ToastUtils.showText(activity, message);
            }

            @Override
            public void onComplete(boolean isCancel) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 校验验证码
     */
    public final void verifyCode() {
        // Only the code is checked for emptiness; the mobile number is sent as typed.
        if (smsInput.getText() == null || TextUtils.isEmpty(smsInput.getText().toString())) {
            ToastUtils.showText(activity, "请输入验证码");
            return;
        }
        ApiRequest request = new CrbtValidateRequest();
        if (phoneInput.getText() != null && smsInput.getText() != null) {
            // 手机号码
            request.addParam("mobile", phoneInput.getText().toString());
            // 验证码
            request.addParam("smsCode", smsInput.getText().toString());
        }
        request.callback = new ApiRequest.RequestCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The mobile number passed here is required: VRSubscribeActivity returns false
                // from parseIntent when it is empty. This screen finishes so Back does not return to
                // it.
                Intent i = new Intent(activity, VRSubscribeActivity.class);
                i.putExtra("mobile", phoneInput.getText().toString());
                i.putExtra("video_url", videoUrl);
                startActivity(i);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(activity, message);
            }

            @Override
            public void onComplete(boolean isCancel) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_send:
                startCountdown();
                break;
            case R.id.btn_ok:
                verifyCode();
                break;
        }
    }

}
