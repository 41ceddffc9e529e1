/*
 * Collects a phone number in one of two modes chosen by the "type" extra, with login as the
 * default. In login mode the next button validates the number and opens VerificationCodeActivity
 * under REQUEST_VERIFICATION, and its RESULT_OK returns through onActivityResult to be passed on
 * to this page's caller. In bind mode the countdown label sends an SMS code and starts a lockout,
 * and the next button submits the number and the code through bindPhone. Requests and the
 * countdown all sit in the shared disposables container, which is also how a failed send stops the
 * countdown.
 */
package com.ixrorel.wishare.activities.user;

import account.AccountManager;

import api.ApiRequest;
import api.model.ResponseBean;

import app.network3.HttpManager;
import app.request.SmsSendRequest;
import app.ui.click.ToastUtils;

import auth.BindPhoneRequest;

import event.LoginEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.bean.MemberBean;
import com.ixrorel.wishare.view.EditTextWithClear;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 输入手机号页。登录：号码通过检查后进入验证码页，登录成功时返回 RESULT_OK。
 * 绑定：在本页获取并填写验证码，把号码绑定到当前账号，保存返回的账号后返回 RESULT_OK。
 */
public class InputPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Value of the "type" extra, and also the mode used when the extra is missing.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_BIND = 2;
    /**
     * Request code for the verification code screen of the login mode.
     */
    public static final int REQUEST_VERIFICATION = 1;
    /**
     * Length of the resend lockout; the label counts from 60s down to 1s.
     */
    public static final long COUNTDOWN_SECONDS = 60L;

    public EditTextWithClear phoneInput;
    public View codeLayout;
    public EditText codeInput;
    public TextView countdownView;
    public TextView titleView;

    /**
     * Set from the intent in parseIntent, which runs before setupViews and onClick read it.
     */
    public int type = TYPE_LOGIN;

    public static void startLoginForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, InputPhoneActivity.class);
        intent.putExtra("type", TYPE_LOGIN);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startBindForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, InputPhoneActivity.class);
        intent.putExtra("type", TYPE_BIND);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result goes to the fragment's onActivityResult; the context only builds the intent.
     */
    public static void startBindFromFragment(Fragment fragment, Context context, int requestCode) {
        Intent intent = new Intent(context, InputPhoneActivity.class);
        intent.putExtra("type", TYPE_BIND);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_phone_layout;
    }

    @Override
    public boolean parseIntent() {
        // Any value other than TYPE_BIND behaves as login in both setupViews and onClick.
        type = getIntent().getIntExtra("type", TYPE_LOGIN);
        // Always valid, so this screen is never closed for a bad intent.
        return true;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_title);
        phoneInput = findViewById(R.id.edit_input);
        codeLayout = findViewById(R.id.layout_code);
        codeInput = findViewById(R.id.edit_sms);
        countdownView = findViewById(R.id.tv_time);
    }

    @Override
    public void setupViews() {
        // The code is asked here only when binding; login asks it on the next screen.
        if (type == TYPE_BIND) {
            titleView.setText("绑定手机号");
        } else {
            titleView.setText("手机号登录");
            // Hides the code row, so login shows only the number field.
            codeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_time) {
            // The number is checked on every tap, and nothing is sent for an invalid one.
            String phoneNumber = checkedPhoneNumber();
            if (phoneNumber != null) {
                requestCode(phoneNumber);
            }
        } else if (viewId == R.id.fl_next) {
            String phoneNumber = checkedPhoneNumber();
            if (phoneNumber == null) {
                return;
            }
            if (type == TYPE_BIND) {
                bindPhone(phoneNumber);
            } else {
                // The result comes back to onActivityResult under REQUEST_VERIFICATION.
                VerificationCodeActivity.start(this, REQUEST_VERIFICATION, 1, phoneNumber);
            }
        }
    }

    /**
     * The trimmed number, or null after a toast when it is empty or not 11 characters.
     */
    public final String checkedPhoneNumber() {
        // Trimming first means leading and trailing spaces neither count toward the length nor
        // reach the server.
        String phoneNumber = phoneInput.getText() == null ? "" : phoneInput.getText().toString().trim();
        if (phoneNumber.length() == 0) {
            ToastUtils.showText(activity, "请填写手机号");
            return null;
        }
        // Only the length is checked: "1380013800" (10 characters) fails, while any 11 characters
        // pass, including non-digits.
        if (phoneNumber.length() != 11) {
            ToastUtils.showText(activity, "请检查手机号是否正确");
            return null;
        }
        return phoneNumber;
    }

    public final void requestCode(String phoneNumber) {
        // The countdown starts before the request, so the label is disabled at once and a second
        // tap cannot send another code while this one is in flight.
        startCountdown();
        SmsSendRequest smsSendRequest = new SmsSendRequest();
        smsSendRequest.addSmsParams(phoneNumber, "2");
        smsSendRequest.callback = new ApiRequest.RequestCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.showText(activity, errorMessage);
                // Clearing disposes the countdown, so its next tick cannot overwrite the resend
                // label. It also disposes every other subscription in the container.
                disposables.clear();
                enableResendButton();
            }

            @Override
            public void onComplete(boolean loading) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(smsSendRequest));
    }

    public final void startCountdown() {
        // Disabled while counting, so taps on the label do nothing until enableResendButton runs.
        countdownView.setEnabled(false);
        countdownView.setTextColor(Color.parseColor("#4DFFFFFF"));
        // Emits 0 to 59, the first at once and then one per second, observed on the main thread.
        // The label shows 60 minus elapsed, so 60s, 59s and on down to 1s, and completion restores
        // the button.
        disposables.add(Observable.intervalRange(0, COUNTDOWN_SECONDS, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::enableResendButton)
                .subscribe(elapsedSeconds -> countdownView.setText(
                        String.format(Locale.CHINA, "%ds", COUNTDOWN_SECONDS - elapsedSeconds))));
    }

    public final void enableResendButton() {
        // Reached both when the countdown completes and when sending the code fails.
        countdownView.setEnabled(true);
        countdownView.setText("再次发送");
        countdownView.setTextColor(Color.parseColor("#FFE1AF"));
    }

    /**
     * The returned member, with the new number, replaces the stored account.
     */
    public final void bindPhone(String phoneNumber) {
        String smsCode = codeInput.getText() == null ? "" : codeInput.getText().toString().trim();
        // The code must be exactly 6 characters after trimming; only its length is checked, and no
        // request is made otherwise.
        if (smsCode.length() != 6) {
            ToastUtils.showText(activity, "请输入6位验证码");
            return;
        }
        BindPhoneRequest request = new BindPhoneRequest();
        request.setPhoneAndCode(phoneNumber, smsCode);
        request.callback = new ApiRequest.RequestCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean member) {
                // The member is stored before the event is posted, so subscribers to LoginEvent
                // already find the updated account.
                AccountManager.getInstance().saveMember(member);
                EventBus.getDefault().post(new LoginEvent(true));
                // Tells whichever activity or fragment started this page that the binding
                // succeeded.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.showText(activity, errorMessage);
            }

            @Override
            public void onComplete(boolean loading) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login on the code screen is passed up to this page's caller.
        if (requestCode == REQUEST_VERIFICATION && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
