/*
 * Lets the user edit their nickname in one text field and hands the result back to the caller.
 * setupViews pre-fills the field from the signed-in member, and initListeners wires the title
 * bar's back and confirm actions. initData opens the soft keyboard after a short delay. A
 * non-empty entry is returned as the "data" string extra with RESULT_OK; an empty one closes the
 * screen with no result set.
 */
package com.ixrorel.wishare.activities.user;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.CommonTitleView;

import io.reactivex.functions.Consumer;

import account.AccountManager;

import app.ui.util.KeyboardHelper;

import java.util.concurrent.TimeUnit;

public class EditNickNameActivity extends BaseActivity {
    public CommonTitleView titleView;
    public EditText nickNameEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_nick_name;
    }

    @Override
    public boolean parseIntent() {
        return true;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.titleview);
        nickNameEdit = findViewById(R.id.et_content);
    }

    @Override
    public void setupViews() {
        try {
            // A null member or nickname throws here and the empty catch swallows it, leaving the
            // field blank; otherwise the caret is moved to the end of the pre-filled text.
            if (AccountManager.getInstance().getMember().getNickName().length() > 0) {
                nickNameEdit.setText(AccountManager.getInstance().getMember().getNickName());
                nickNameEdit.setSelection(AccountManager.getInstance().getMember().getNickName().length());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void initListeners() {

        CommonTitleView.CommonTitleViewBuilder builder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(builder.titleView, R.drawable.btn_back);
        CommonTitleView.applyCenterText(builder.titleView, "昵称");
        CommonTitleView.applyRightText(builder.titleView, "确定");

        int textColor = Color.parseColor("#FFE1AF");
        CommonTitleView.applyRightTextColor(builder.titleView, textColor);

        builder.onClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.comm_title_left) {
                    finish();
                } else if (v.getId() == R.id.comm_title_right) {
                    // Empty input closes without setResult, so the caller gets the default
                    // cancelled result and keeps its current nickname.
                    if (TextUtils.isEmpty(nickNameEdit.getText().toString())) {
                        finish();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", nickNameEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // Waits 500 ms on the main thread before asking KeyboardHelper to show the keyboard for
        // the field; the subscription is held in disposables.
        disposables.add(Observable.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        KeyboardHelper keyboardHelper = new KeyboardHelper();
                        keyboardHelper.showSoftInput(nickNameEdit);
                    }
                }));
    }
}
