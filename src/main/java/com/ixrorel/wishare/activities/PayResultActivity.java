/*
 * Shows the outcome of a payment from the "success" and "orderBean" intent extras. On success it
 * writes a waiting message and runs a once-per-second countdown that closes the page after five
 * ticks; on failure it swaps the icon and texts and hides the countdown. Clicks either close the
 * page, open the order list or return a result to the caller, and ordinary closes go through the
 * overridden finish(), which adds a fade-out.
 */
package com.ixrorel.wishare.activities;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.library.BaseActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.ui.util.DateUtils;

/**
 * 支付结果页
 */
public class PayResultActivity extends BaseActivity {

    // 是否支付成功
    public boolean success;
    // 订单模型
    public OrderBean orderBean;

    // 提示图片
    public ImageView iconView;
    // 标题
    public TextView titleView;
    // 消息显示
    public TextView messageView;
    // 操作按钮
    public TextView actionButton;
    // 自动关闭倒计时
    public TextView countdownView;

    /**
     * Reached from the btn_action_see_order click; calls super.finish() directly so the overridden
     * finish() and its fade-out are skipped.
     */
    public final void openOrderList() {
        startActivity(new Intent(activity, NewOrderListActivity.class));
        // 直接关闭，不使用淡出动画
        super.finish();
    }

    public final void finishWithResult() {
        // The result code tells the caller which case it was: RESULT_OK is set only after a failed
        // payment, and after success the code stays at the Android default.
        if (!success) {
            // 只有未成功付款才需要返回数据给上一个页面
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initView() {
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_pay_result);
        messageView = findViewById(R.id.tv_msg);
        actionButton = findViewById(R.id.btn_action);
        countdownView = findViewById(R.id.tv_countdown);
    }

    @Override
    public boolean shouldDelayInit() {
        // A missing "success" extra counts as a failed payment; orderBean may be null, and
        // initData then shows a generic message.
        success = getIntent().getBooleanExtra("success", false);
        orderBean = getIntent().getParcelableExtra("orderBean");
        return true;
    }

    @Override
    public void initData() {
        if (success) {
            if (orderBean != null) {
                // Puts the order name and its timeout, formatted as month and day, into the
                // waiting message; Locale.CHINA keeps the number formatting fixed.
                messageView.setText(String.format(Locale.CHINA, "正在等待%s接单，%s未完成将自动为你退款",
                        orderBean.getName(),
                        DateUtils.formatWithPattern(orderBean.getTimeOut(), "MM月dd日")));
            } else {
                messageView.setText("正在等待审核订单，请到个人中心关注您的订单。");
            }
            // interval(0, 1s) emits 0 at once and then 1, 2, and so on; countdown is 5 minus the
            // tick, so the text reads 5s, 4s … 0s, and at tick 5, about five seconds in, the page
            // closes itself.
            disposables.add(
                    Observable.interval(0L, 1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    aLong -> {
                                        int countdown = 5 - aLong.intValue();
                                        countdownView.setText(String.format(Locale.CHINA, "%ds后自动返回", countdown));
                                        if (countdown <= 0) {
                                            // Clearing before finish stops further ticks, so a
                                            // late emission cannot call finish() again.
                                            disposables.clear();
                                            finish();
                                        }
                                    },
                                    Throwable::printStackTrace
                            )
            );
        } else {
            iconView.setImageResource(R.drawable.icon_pay_failure);
            titleView.setText("支付遇到问题");
            messageView.setText("订单已生成，系统将为你保留20分钟，请尽快进行支付");
            actionButton.setText("重新支付  ");

            // INVISIBLE rather than GONE keeps the view's space in the layout, so the other views
            // stay where they are.
            countdownView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation out_alpha with no enter animation fades this page out; it is set right
        // after super.finish() so it applies to this close.
        overridePendingTransition(0, R.anim.out_alpha);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // Stops the countdown before closing so no tick runs after the user has left.
                disposables.clear();
                finish();
                break;
            case R.id.btn_action_see_order:
                openOrderList();
                break;
            case R.id.btn_action:
                finishWithResult();
                break;
        }
    }


}
