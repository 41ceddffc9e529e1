/*
 * Lets the user enter a nickname and send it with UpdateNickNameRequest. On success the returned
 * member is saved, RESULT_OK is set and the screen closes. A shared ConstraintSet lifts the next
 * button above the soft keyboard. A text watcher starts the arrow's bounce when text is entered
 * and stops it when the field is cleared. Submitting with an empty field only shows a prompt.
 */
package com.ixrorel.wishare.activities.user;

import app.network3.HttpManager;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;
import account.AccountManager;
import api.ApiRequest;
import request.UpdateNickNameRequest;
import keyboard.KeyboardUtils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.bean.MemberBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置昵称页面
 */
public class NewUserNameActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout rootLayout;
    public EditText nameInput;
    public FrameLayout nextLayout;
    public ObjectAnimator nextAnimator;
    public ImageView nextImage;
    public TextView nextText;

    /**
     * Copy of rootLayout's constraints made in setupViews and edited by the keyboard callbacks.
     */
    public ConstraintSet constraintSet;


    /**
     * The map becomes the request's parameters; onClick passes a single "nickName" entry.
     */
    public final void submitNickName(Map<String, String> params) {
        UpdateNickNameRequest request = new UpdateNickNameRequest();
        request.setParams(params);
        request.callback = new ApiRequest.RequestCallback<MemberBean>() {
            @Override
            public void onError(int code, String message) {
                // The application context is used for the toast, and a generic failure text
                // replaces an empty message.
                ToastUtils.showText(NewUserNameActivity.this.activity.getApplicationContext(), TextUtils.isEmpty(message) ? "修改失败" : message);
            }

            @Override
            public void onSuccess(MemberBean response) {
                // The member returned by the server is saved, so the stored nickname is the
                // server's version.
                AccountManager.getInstance().saveMember(response);
                NewUserNameActivity.this.setResult(Activity.RESULT_OK);
                NewUserNameActivity.this.finish();

            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_newname_layout;
    }

    @Override
    public void initView() {
        rootLayout = findViewById(R.id.root);
        nameInput = findViewById(R.id.edit_input);
        nextLayout = findViewById(R.id.fl_next);
        nextImage = findViewById(R.id.iv_next_anim);
        nextText = findViewById(R.id.tv_next);
    }

    @Override
    public void setupViews() {
        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);

    }

    @Override
    public boolean parseIntent() {
        return true;
    }

    @Override
    public void initListeners() {
        KeyboardUtils.registerKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // Keyboard gone: 20 dp, converted to pixels, between the button and the parent's
                // bottom.
                constraintSet.connect(nextLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, (int) DimenUtils.dpToPx(activity, 20.0f));
                constraintSet.applyTo(rootLayout);
            }

            @Override
            public void onKeyboardShown(int height) {
                // The pixel value of 20 dp is added to the keyboard height before the cast. For
                // example, 60.0 + 800 gives an 860 px margin.
                constraintSet.connect(nextLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, (int) (DimenUtils.dpToPx(activity, 20.0f) + height));
                constraintSet.applyTo(rootLayout);
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field stops a running bounce and dims the arrow. Typing while no
                // bounce is running starts a new animator. Edits made while it runs change
                // nothing.
                if (TextUtils.isEmpty(s) && nextAnimator != null) {
                    nextAnimator.cancel();
                    nextImage.setImageResource(R.drawable.iv_inputph_next_false);
                    nextText.setTextColor(Color.parseColor("#33FFFFFF"));
                } else if (nextAnimator == null || !nextAnimator.isRunning()) {
                    startNextAnimation();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled because the animation repeats forever.
        if (nextAnimator != null) {
            nextAnimator.cancel();
        }
    }

    /**
     * Builds a new endless bounce from -30 to 0 to -30 px on Y every 700 ms, then brightens the
     * arrow and label.
     */
    public final void startNextAnimation() {
        nextAnimator = ObjectAnimator.ofFloat(nextImage, "translationY", -30, 0, -30);
        nextAnimator.setDuration(700);
        nextAnimator.setInterpolator(new AccelerateInterpolator());
        nextAnimator.setRepeatCount(ValueAnimator.INFINITE);
        nextAnimator.start();
        nextImage.setImageResource(R.drawable.iv_inputph_next_true);
        nextText.setTextColor(Color.WHITE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_next:
                // A null or empty name only shows a prompt; no request is sent.
                if (nameInput.getText() == null || TextUtils.isEmpty(nameInput.getText().toString())) {
                    ToastUtils.showText(activity, "请填写昵称");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("nickName", nameInput.getText().toString());
                    submitNickName(params);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
