/*
 * Lets the user edit a free-text signature of at most MAX_LENGTH characters, with a live
 * remaining-character counter, and returns it to the caller. setupViews installs the length
 * filter, loads the member's current signature and shows the first count. A TextWatcher registered
 * in initListeners keeps the counter in step as the text changes. Confirming with text returns it
 * as the "data" extra with RESULT_OK; confirming an empty field shows a toast and keeps the screen
 * open, and initData opens the keyboard after a 500 ms delay.
 */
package com.ixrorel.wishare.activities.user;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.CommonTitleView;

import io.reactivex.functions.Consumer;

import account.AccountManager;

import app.ui.util.KeyboardHelper;

import app.ui.click.ToastUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class EditSignatureActivity extends BaseActivity {
    /**
     * Upper bound on signature length, used both by the input filter and as the base of the
     * remaining-count display.
     */
    public static final int MAX_LENGTH = 120;
    public CommonTitleView titleView;
    public EditText signatureEdit;
    public TextView countText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_signature;
    }

    @Override
    public boolean parseIntent() {
        return true;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.titleview);
        signatureEdit = findViewById(R.id.et_content);
        countText = findViewById(R.id.signature_count);
    }

    @Override
    public void setupViews() {
        // The filter is installed before setText, so it also applies to the loaded value and a
        // stored signature longer than 120 characters is cut to 120.
        signatureEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        signatureEdit.setText(AccountManager.getInstance().getMember().getSignature());
        try {
            if (AccountManager.getInstance().getMember().getSignature() != null && AccountManager.getInstance().getMember().getSignature().length() > 0) {
                signatureEdit.setSelection(AccountManager.getInstance().getMember().getSignature().length());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Remaining count is MAX_LENGTH minus the current length; for example, a 100-character
        // signature shows 20.
        countText.setText(String.format(Locale.CHINA, "剩余输入字数 %d", MAX_LENGTH - signatureEdit.getText().length()));
    }

    @Override
    public void initListeners() {

        CommonTitleView.CommonTitleViewBuilder builder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(builder.titleView, R.drawable.btn_back);
        CommonTitleView.applyCenterText(builder.titleView, "签名");
        CommonTitleView.applyRightText(builder.titleView, "确定");

        int textColor = Color.parseColor("#FFE1AF");
        CommonTitleView.applyRightTextColor(builder.titleView, textColor);

        builder.onClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.comm_title_left) {
                    finish();
                } else if (v.getId() == R.id.comm_title_right) {
                    // Unlike the nickname screen, an empty signature is not returned: the user
                    // gets a toast and stays on this screen.
                    if (TextUtils.isEmpty(signatureEdit.getText().toString())) {
                        ToastUtils.showText(activity, "还未填写个性签名");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", signatureEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole new text, so this is the same formula as in setupViews; the
                // length filter keeps the result from going below zero.
                int lastCount = MAX_LENGTH - s.length();
                countText.setText(String.format(Locale.CHINA, "剩余输入字数 %d", lastCount));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // Same delayed keyboard opening as in EditNickNameActivity: 500 ms on the main thread,
        // with the subscription kept in disposables.
        disposables.add(Observable.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        KeyboardHelper keyboardHelper = new KeyboardHelper();
                        keyboardHelper.showSoftInput(signatureEdit);
                    }
                }));
    }
}
