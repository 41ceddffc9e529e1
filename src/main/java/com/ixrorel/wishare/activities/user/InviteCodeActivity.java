/*
 * Lets the user type an invite code and submit it, and on opening sends a load request that closes
 * the screen as soon as it succeeds. The launch helpers put a "type" extra (1 for a plain start, 2
 * for a result). parseIntent reads it, and a successful submit sets RESULT_OK only for type 2.
 * Both requests, on success, store the member's display id in preferences under INVITE_CODE_KEY. A
 * shared ConstraintSet lifts the next button above the soft keyboard, and its arrow bounces in an
 * endless animation that onDestroy cancels.
 */
package com.ixrorel.wishare.activities.user;

import app.dialog.InviteHelpDialog;
import app.network3.HttpManager;
import app.prefs.AppPrefs;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;
import account.AccountManager;
import api.ApiRequest;
import request.LoadInviteCodeRequest;
import request.SubmitInviteCodeRequest;
import keyboard.KeyboardUtils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.EditTextWithClear;

/**
 * 填写邀请码页
 */
public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preference key for the value written on a successful load or submit; the value stored is the
     * member's display id, not the typed code.
     */
    public static final String INVITE_CODE_KEY = "inviteCode";

    public static void startForResult(Activity from, int requestCode) {
        Intent intent = new Intent(from, InviteCodeActivity.class);
        // Type 2 makes a successful submit report RESULT_OK back under requestCode.
        intent.putExtra("type", 2);
        from.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity from) {
        Intent intent = new Intent(from, InviteCodeActivity.class);
        // Type 1 means no result is set; the caller only sees the screen close.
        intent.putExtra("type", 1);
        from.startActivity(intent);
    }

    /**
     * Same as startForResult, but the result goes to the fragment; context is only used to build
     * the intent.
     */
    public static void startFromFragment(Fragment fragment, Context context, int requestCode) {
        Intent intent = new Intent(context, InviteCodeActivity.class);
        intent.putExtra("type", 2);
        fragment.startActivityForResult(intent, requestCode);
    }

    public ConstraintLayout rootLayout;
    public com.ixrorel.wishare.library.view.Button jumpButton;
    public EditTextWithClear codeInput;
    public FrameLayout nextLayout;
    public ObjectAnimator nextAnimator;
    public TextView nextText;
    public ImageView nextImage;

    /**
     * Snapshot of rootLayout's constraints made in setupViews; both keyboard callbacks edit and
     * reapply it, so it must exist before any keyboard event.
     */
    public ConstraintSet constraintSet;

    /**
     * Holds 1 or 2 from the intent; a missing extra leaves 1.
     */
    public int type = 1;



    /**
     * Sends LoadInviteCodeRequest with no parameters. On success it records the display id and
     * finishes without a result. Errors are ignored, so the screen stays open for manual entry.
     */
    public final void loadInviteCode() {
        ApiRequest request = new LoadInviteCodeRequest();
        request.callback = new ApiRequest.RequestCallback<Object>() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(Object response) {
                AppPrefs.getInstance().putString2(INVITE_CODE_KEY, AccountManager.getInstance().getMember().getDisplayId());
                finish();
            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    public final void submitInviteCode() {
        // onClick only calls this with non-empty text, so this guard only covers a null Editable.
        if (codeInput.getText() == null) {
            return;
        }
        ApiRequest request = new SubmitInviteCodeRequest();
        request.addParam("code", codeInput.getText().toString());
        request.callback = new ApiRequest.RequestCallback<Object>() {
            @Override
            public void onError(int code, String message) {
                // The server's message is shown as is.
                ToastUtils.showText(InviteCodeActivity.this.activity, message);
            }

            @Override
            public void onSuccess(Object response) {
                ToastUtils.showText(InviteCodeActivity.this.activity, "填写成功");
                AppPrefs.getInstance().putString2(INVITE_CODE_KEY, AccountManager.getInstance().getMember().getDisplayId());
                // Only launches made through startForResult or startFromFragment get RESULT_OK; a
                // plain start just closes.
                if (type == 2) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    public final void showHelpDialog() {
        InviteHelpDialog dialog = new InviteHelpDialog(activity,R.style.Dialog);
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitcode_layout;
    }

    @Override
    public boolean parseIntent() {
        type = getIntent().getIntExtra("type", 1);
        return true;
    }

    @Override
    public void initView() {
        rootLayout = findViewById(R.id.root);
        jumpButton = findViewById(R.id.btn_jump);
        codeInput = findViewById(R.id.edit_input);


        nextText = findViewById(R.id.tv_next);
        nextImage = findViewById(R.id.iv_next_anim);
        nextLayout = findViewById(R.id.fl_next);
    }

    @Override
    public void setupViews() {
        // Always hidden here, although onClick still treats its id as a close.
        jumpButton.setVisibility(View.GONE);
        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);

    }

    @Override
    public void initListeners() {
        KeyboardUtils.registerKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // Keyboard gone: the next button sits 20 dp, converted to pixels, above the
                // parent's bottom.
                constraintSet.connect(nextLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, (int) DimenUtils.dpToPx(activity, 20.0f));
                constraintSet.applyTo(rootLayout);
            }

            @Override
            public void onKeyboardShown(int height) {
                // Keyboard up: the margin is the keyboard height plus 20 dp. For example, an 800
                // px keyboard at density 3 gives 800 + 60 = 860 px, which keeps the button just
                // above it.
                constraintSet.connect(nextLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, height + (int) DimenUtils.dpToPx(activity, 20.0f));
                constraintSet.applyTo(rootLayout);
            }
        });
        // The arrow starts bouncing at once, whatever is in the input.
        setNextAnimating(true);
    }

    /**
     * true builds and starts a new endless animator and brightens the arrow and label. false
     * cancels and dims them only if an animator exists.
     */
    public final void setNextAnimating(boolean animated) {
        if (animated) {
            // Moves the image from -30 to 0 and back to -30 px on Y every 700 ms, repeating
            // forever.
            nextAnimator = ObjectAnimator.ofFloat(nextImage, "translationY", -30, 0, -30);
            nextAnimator.setDuration(700);
            nextAnimator.setInterpolator(new AccelerateInterpolator());
            nextAnimator.setRepeatCount(ValueAnimator.INFINITE);
            nextAnimator.start();
            nextImage.setImageResource(R.drawable.iv_inputph_next_true);
            nextText.setTextColor(Color.WHITE);
        } else if (nextAnimator != null) {
            nextAnimator.cancel();
            nextImage.setImageResource(R.drawable.iv_inputph_next_false);
            nextText.setTextColor(Color.parseColor("#33FFFFFF"));
        }
    }

    @Override
    public void initData() {
        loadInviteCode();
    }

    @Override
    public void onDestroy() {
        // The animator repeats forever, so it is cancelled before the activity is torn down.
        if (nextAnimator != null) {
            nextAnimator.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_how_get:
                showHelpDialog();
                break;
            case R.id.fl_next:
                // An empty code closes the screen without submitting, which skips this step.
                if (codeInput.getText() == null || TextUtils.isEmpty(codeInput.getText())) {
                    finish();
                } else {
                    submitInviteCode();
                }
                break;
            // Both close without setting a result.
            case R.id.btn_jump:
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
