/*
 * Runs a six-digit SMS code screen for one phone number passed in the launching intent, in two
 * modes chosen by the type extra. On open it shows the number highlighted. For type 1 it also
 * sends a code and starts a 60-second resend timer, while type 2 waits until the timer label is
 * tapped. A complete code, typed or submitted by button, goes to VerifyNewUserRequest for type 1
 * or LoginRequest for type 2, and both report back to this activity's own callback. A returned
 * member is saved and an agent lookup follows; whatever that lookup returns, the screen posts a
 * login event, finishes with OK and may open NewUserNameActivity.
 */
package com.ixrorel.wishare.activities.user;

import account.AccountManager;

import app.bean.AgentStats;

import app.request.AgentUserRequest;
import app.request.SmsSendRequest;

import auth.LoginRequest;
import auth.VerifyNewUserRequest;

import org.greenrobot.eventbus.EventBus;

import event.LoginEvent;

import app.network3.HttpManager;

import api.model.ResponseBean;

import io.reactivex.Observable;

import api.ApiRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.ui.click.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.bean.MemberBean;
import com.ixrorel.wishare.view.EditTextWithVerification;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback<MemberBean> {
    /**
     * Length of the resend timer; the displayed value counts down from this number to 1 before
     * resending is allowed again.
     */
    public static final long COUNTDOWN_SECONDS = 60L;

    public EditTextWithVerification codeInput;
    public TextView phoneNumberView;
    public TextView countdownView;

    public String phoneNumber;
    /**
     * Selects the flow: 1 verifies a new user and 2 logs in; any other value still sends codes
     * with parameter "3" but submits nothing.
     */
    public int verifyType = 1;

    /**
     * Launches for a result so the caller learns of a completed login through RESULT_OK; type and
     * number are read back in parseIntent.
     */
    public static void start(Activity activity, int requestCode, int type, String number) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acitivity_verification_layout;
    }

    @Override
    public void initView() {
        codeInput = (EditTextWithVerification) findViewById(R.id.edit_input);
        phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);
        countdownView = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public boolean parseIntent() {
        // A missing type extra falls back to 1, the new-user flow.
        verifyType = getIntent().getIntExtra("type", 1);
        phoneNumber = getIntent().getStringExtra("number");
        return true;
    }

    @Override
    public void initListeners() {
        codeInput.setOnInputEndCallBack(new EditTextWithVerification.InputCallback() {
            @Override
            public void onInputChanged(String text) {
                // Submits as soon as the sixth character arrives, so the user need not press the
                // next button; submitIfValid checks the length again.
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

        // Both indices come from the same search, so the span runs from the number's first
        // occurrence for exactly its length; for an 11-digit number after the fixed prefix it
        // colours just those 11 characters.
        int startIndex = phoneHint.indexOf(phoneNumber);
        int endIndex = phoneHint.indexOf(phoneNumber);
        spannableString.setSpan(colorSpan, startIndex, endIndex + phoneNumber.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        phoneNumberView.setText(spannableString);
        // Passing true lets requestCode skip the automatic send in type 2.
        requestCode(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.fl_next) {
            submitIfValid();
        } else if (viewId == R.id.tv_time) {
            requestCode(false);
        }
    }

    public final void submitIfValid() {
        // Requires exactly six characters; shorter, longer or null input is ignored without a
        // message.
        if (codeInput.getText() == null || codeInput.getText().length() != 6) {
            return;
        }
        if (verifyType == 1) {
            verifyNewUserCode();
        } else if (verifyType == 2) {
            submitVerificationCode();
        }
    }

    public final void requestCode(boolean isAuto) {
        // Type 2 sends no code automatically, only on request
        if (isAuto && verifyType == 2) {
            return;
        }
        // The timer starts before the request is sent, so the label is disabled at once and
        // further taps on it have no effect while the timer runs.
        startCountdown();
        SmsSendRequest smsSendRequest = new SmsSendRequest();
        // Type 1 sends code parameter "1"; every other type sends "3".
        smsSendRequest.addSmsParams(phoneNumber,
                verifyType == 1 ? "1" : "3");
        smsSendRequest.callback = new ApiRequest.RequestCallback<ResponseBean>() {

            @Override
            public void onSuccess(ResponseBean result) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.showText(activity, errorMessage);
                // Clearing the disposables stops the running countdown, so the label is reset by
                // hand below instead of waiting for the timer to complete.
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
        // Emits 0 through 59, one per second starting without delay, handled on the main thread;
        // after the last value the completion handler re-enables the label.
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
        // Shows remaining seconds: elapsed 0 gives "60s", elapsed 59 gives "1s".
        countdownView.setText(String.format(Locale.CHINA, "%ds", COUNTDOWN_SECONDS - elapsedSeconds));
    }

    private void enableResendButton() throws Exception {
        countdownView.setEnabled(true);
        countdownView.setText("再次发送");
        countdownView.setTextColor(Color.parseColor("#FFE1AF"));
    }

    @Override
    public void onSuccess(MemberBean memberBean) {
        // Saved before the agent lookup so handleLoginSuccess can read and update the stored
        // member through AccountManager.
        AccountManager.getInstance().saveMember(memberBean);
        handleLoginSuccess(memberBean);
    }

    @Override
    public void onError(int errorCode, String message) {
        ToastUtils.showText(activity, message);
    }

    @Override
    public void onComplete(boolean loading) {

    }

    /**
     * Both submit paths set this activity as callback, so either success ends in onSuccess above
     * and any error only shows a toast.
     */
    public final void verifyNewUserCode() {
        VerifyNewUserRequest verifyNewUserRequest = new VerifyNewUserRequest();
        verifyNewUserRequest.setPhoneAndCode(phoneNumber, codeInput.getText());
        verifyNewUserRequest.callback = this;
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(verifyNewUserRequest));
    }

    public final void submitVerificationCode() {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setPhoneAndCode(phoneNumber, codeInput.getText());
        loginRequest.callback = this;
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(loginRequest));
    }

    public final void handleLoginSuccess(MemberBean memberInfo) {
        ApiRequest agentUserRequest = new AgentUserRequest();
        agentUserRequest.callback = new ApiRequest.RequestCallback<AgentStats>() {
            @Override
            public void onSuccess(AgentStats stats) {
                // A non-null stats result marks the stored member as a business user and saves it
                // again; a null result leaves the member unchanged.
                if (stats != null) {
                    AccountManager.getInstance().getMember().setBusinessUser(true);
                    AccountManager.getInstance().saveMember(AccountManager.getInstance().getMember());
                }
                    // Login completes here whatever the stats say: the event is posted, the caller
                    // gets OK and the screen closes, then a new user is sent on to choose a name.
                    EventBus.getDefault().post(new LoginEvent(true));
                    setResult(RESULT_OK);
                    finish();
                    if (memberInfo.isNewUser()) {
                        startActivity(new Intent(activity, NewUserNameActivity.class));
                    }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed agent lookup does not block login; it ends the same way as success,
                // only without the business-user flag.
                EventBus.getDefault().post(new LoginEvent(true));
                setResult(RESULT_OK);
                finish();
                if (memberInfo.isNewUser()) {
                    startActivity(new Intent(activity, NewUserNameActivity.class));
                }
            }

            @Override
            public void onComplete(boolean loading) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(agentUserRequest));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
