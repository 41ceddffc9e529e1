/*
 * Confirms ownership of the current number before a number change. It sends an SMS code to the
 * number given in the intent as soon as the screen opens and on each tap of the timer label,
 * counting down 60 seconds between sends. A six-digit code, typed or submitted by button, is
 * posted as VerifyOldPhoneRequest. The result of the follow-up screen arrives in onActivityResult,
 * which decides whether this screen closes.
 */
package com.ixrorel.wishare.activities.user;

import androidx.annotation.Nullable;

import auth.VerifyOldPhoneRequest;

import app.request.SmsSendRequest;

import app.network3.HttpManager;

import api.model.ResponseBean;

import io.reactivex.Observable;

import api.ApiRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.ui.click.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.EditTextWithVerification;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Verifies the code sent to the current phone before a number change. On success it opens
 * InputPhoneActivity to bind the new number, and it closes with OK only when that screen returns OK.
 */
public class VerificationOldPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that tags the InputPhoneActivity result so onActivityResult can tell it apart
     * from other results.
     */
    public static final int REQUEST_NEW_PHONE = 100;
    public static final long COUNTDOWN_SECONDS = 60L;

    public EditTextWithVerification codeInput;
    public TextView phoneNumberView;
    public TextView countdownView;

    public String phoneNumber;

    /**
     * Starts through the fragment so the result is delivered to that fragment; the context is only
     * used to build the intent.
     */
    public static void start(Fragment fragment, Context context, int requestCode, String number) {
        Intent intent = new Intent(context, VerificationOldPhoneActivity.class);
        intent.putExtra("number", number);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acitivity_verification_layout;
    }

    @Override
    public void initView() {
        codeInput = findViewById(R.id.edit_input);
        phoneNumberView = findViewById(R.id.tv_phone_number);
        countdownView = findViewById(R.id.tv_time);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public boolean parseIntent() {
        // Only the number is read; there is no type extra, so the flow is fixed.
        phoneNumber = getIntent().getStringExtra("number");
        return true;
    }

    @Override
    public void initListeners() {
        codeInput.setOnInputEndCallBack(new EditTextWithVerification.InputCallback() {
            @Override
            public void onInputChanged(String text) {
                // Submitting at the sixth character spares the user the next button; submitIfValid
                // repeats the length check.
                if (text.length() == 6) {
                    submitIfValid();
                }
            }

            @Override
            public void onInputCompleted(String s) {

            }
        });
    }

    @Override
    public void initData() {
        String phoneHint = "请输入手机号" + phoneNumber + "收到的验证码";
        SpannableString spannableString = new SpannableString(phoneHint);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFE1AF"));

        int startIndex = phoneHint.indexOf(phoneNumber);
        int endIndex = phoneHint.indexOf(phoneNumber);
        spannableString.setSpan(colorSpan, startIndex, endIndex + phoneNumber.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        phoneNumberView.setText(spannableString);
        // Sends a code immediately on open; there is no mode here that skips the first send.
        requestCode();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.fl_next) {
            submitIfValid();
        } else if (viewId == R.id.tv_time) {
            requestCode();
        }
    }

    public final void submitIfValid() {
        // Exactly six characters are needed; anything else returns silently.
        if (codeInput.getText() == null || codeInput.getText().length() != 6) {
            return;
        }
        submitOldPhoneVerification();
    }

    public final void requestCode() {
        // Starting the timer first disables the label before the request leaves, so repeat taps do
        // nothing until the countdown ends.
        startCountdown();
        SmsSendRequest smsSendRequest = new SmsSendRequest();
        // Every send from this screen uses code parameter "4".
        smsSendRequest.addSmsParams(phoneNumber, "4");
        smsSendRequest.callback = new ApiRequest.RequestCallback<ResponseBean>() {

            @Override
            public void onSuccess(ResponseBean result) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.showText(activity, errorMessage);
                // Clearing disposables stops the running countdown, so the label is reset here
                // rather than by the timer's completion handler.
                disposables.clear();
                countdownView.setEnabled(true);
                countdownView.setText("再次发送");
                countdownView.setTextColor(Color.parseColor("#FFE1AF"));
            }

            @Override
            public void onComplete(boolean loading) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(smsSendRequest));
    }

    public final void startCountdown() {
        countdownView.setEnabled(false);
        countdownView.setTextColor(Color.parseColor("#4DFFFFFF"));
        // Emits 0 to 59 at one-second steps starting now, handled on the main thread, then
        // re-enables the label.
        disposables.add(Observable.intervalRange(
                        0,
                        COUNTDOWN_SECONDS,
                        0,
                        1,
                        TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::updateCountdown)
                .doOnComplete(this::enableResendButton)
                .subscribe());
    }

    private void updateCountdown(Long elapsedSeconds) throws Exception {
        // Remaining seconds: elapsed 0 shows "60s", elapsed 59 shows "1s".
        countdownView.setText(String.format(Locale.CHINA, "%ds", COUNTDOWN_SECONDS - elapsedSeconds));
    }

    private void enableResendButton() throws Exception {
        countdownView.setEnabled(true);
        countdownView.setText("再次发送");
        countdownView.setTextColor(Color.parseColor("#FFE1AF"));
    }

    public final void submitOldPhoneVerification() {
        ApiRequest verifyOldPhoneRequest = new VerifyOldPhoneRequest();
        // Only the six-digit code is added, as smsCode; the phone number is not part of this
        // request.
        verifyOldPhoneRequest.addParam("smsCode", codeInput.getText());
        verifyOldPhoneRequest.callback = new ApiRequest.RequestCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                // A verified code does not finish this screen; it stays open beneath the
                // new-number screen until that screen reports back.
                InputPhoneActivity.startBindForResult(VerificationOldPhoneActivity.this, REQUEST_NEW_PHONE);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.showText(activity, errorMessage);
            }

            @Override
            public void onComplete(boolean loading) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(verifyOldPhoneRequest));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed binding leaves this screen open, so the user can verify again or
        // back out.
        if (requestCode == REQUEST_NEW_PHONE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
