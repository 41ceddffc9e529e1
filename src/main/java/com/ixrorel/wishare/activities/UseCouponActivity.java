/*
 * Lets the user enter a direct discount in whole yuan and returns it, in fen, to the calling
 * screen. The limit comes from the less_pay extra and is compared with the typed number times 100.
 * A text watcher trims edits that go over the limit. The OK button parses and checks the value
 * again, and only when it passes does it set RESULT_OK with amount_offer and finish.
 */
package com.ixrorel.wishare.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;

import java.util.Locale;

import app.ui.click.ToastUtils;

/**
 * 使用优惠券
 */
public class UseCouponActivity extends BaseActivity {

    public EditText amountInput;
    public TextView finalPriceText;

    // 最大直减金额，分为单位
    public int maxDiscount;
    // 到手价时的价格
    public int displayPrice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_use_coupon;
    }

    @Override
    public void initView() {
        amountInput = findViewById(R.id.et_input);
        finalPriceText = findViewById(R.id.final_price);
    }

    @Override
    public boolean parseIntent() {
        // A missing extra gives a limit of 0, so "0" still passes but any positive entry is over
        // the limit.
        maxDiscount = getIntent().getIntExtra("less_pay", 0);
        displayPrice = getIntent().getIntExtra("display_price", 0);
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
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println(String.format(Locale.CHINA, "beforeTextChanged: (%s),%d,%d,%d", s, start, count, after));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println(String.format(Locale.CHINA, "beforeTextChanged: (%s),%d,%d,%d", s, start, count, before));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting from s inside afterTextChanged notifies this watcher again, so a value
                // that is still too large keeps losing its last character, with a toast each time,
                // until it fits. Example: with a limit of 500, "60" gives 6000, so "0" is removed,
                // then "6" (600) is removed too. Empty text parses to nothing, counts as 0 and
                // never reaches delete.
                if (!checkAmount(s.toString())) {
                    s.delete(s.length() - 1, s.length());
                }
            }
        });
    }

    /**
     * Rejects text that is not an integer, including empty text, and any value over maxDiscount
     * after multiplying by 100. On success it only sets the result; onClick finishes the screen.
     * Example: with a limit of 1000, "8" gives 800 and is accepted.
     */
    public final boolean submitAmount() {
        int amountInt;
        try {
            amountInt = Integer.valueOf(amountInput.getText().toString().trim()) * 100;
        } catch (Exception e) {
            ToastUtils.showText(activity, "输入不合法");
            return false;
        }
        if (amountInt > maxDiscount) {
            ToastUtils.showText(activity, "直减金额超过最大额");
            return false;
        }
        Intent intent = new Intent();
        intent.putExtra("amount_offer", amountInt);
        setResult(RESULT_OK, intent);
        return true;
    }

    /**
     * A parse failure leaves the amount at 0 and passes, so partial or empty input is allowed
     * while typing.
     */
    public final boolean checkAmount(String amount) {
        int integerAmount = 0;
        try {
            integerAmount = Integer.valueOf(amount.trim()) * 100;
        } catch (Exception e) {
        }
        if (integerAmount > maxDiscount) {
            ToastUtils.showText(activity, "直减金额超过最大额");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager inputMethodManager;
        switch (v.getId()) {
            case R.id.btn_back:
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Back finishes without calling setResult, so the caller receives the default
                // canceled result.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            case R.id.btn_ok:
                if (submitAmount()) {
                    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    finish();
                }
                break;
        }
    }

}
