/*
 * Runs the payment step for one order. It shows a summary, a countdown to the payment deadline and
 * a PayFragment that holds the payment method and performs the actual payment. PayFragment reports
 * back through PayListener: onPayMethodUpdated reveals the pay button, and onPayResult routes the
 * outcome either straight back to the caller or to PayResultActivity. The caller always receives
 * RESULT_OK, with "success" and the echoed "callback_id" extras telling the outcome. All timers
 * and requests are kept in the shared disposables container.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.Nullable;

import app.animation.SimpleAnimatorListener;
import app.animation.ViewAnimators;
import app.data.NumberFormatter;
import app.dialog.LoadingDialog;
import app.fragments.PayFragment;
import app.request.PayResultRequest;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;
import app.network3.HttpManager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.beans.OrderDetailBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.view.SubmitButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import json.GsonHolder;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;

import io.reactivex.Observable;

public class PayActivity extends BaseActivity implements PayFragment.PayListener {

    public static final int REQUEST_CODE = 1;

    /**
     * Echoed back in every result intent. When it is non-empty, a successful payment returns to
     * the caller directly instead of opening the result screen.
     */
    public String callbackId;

    public OrderBean orderBean;

    public SubmitButton payButton;

    public TextView priceText;
    public TextView favorableText;
    public TextView countdownText;
    public SimpleDraweeView coverImage;
    public TextView titleText;
    public TextView toText;
    public TextView productTypeText;
    public TextView requirementText;
    public TextView orderIdText;

    public PayFragment payFragment;

    @Override
    public boolean parseIntent() {
        orderBean = getIntent().getParcelableExtra("order");
        callbackId = getIntent().getStringExtra("callback_id");
        // The fragment is created before the null check, so it receives whatever order was passed,
        // even a null one.
        payFragment = PayFragment.newInstance(orderBean, "1");
        return orderBean != null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView() {
        priceText = findViewById(R.id.tv_price);
        countdownText = findViewById(R.id.tv_countdown);
        coverImage = findViewById(R.id.iv_cover);
        titleText = findViewById(R.id.tv_title);
        favorableText = findViewById(R.id.tv_favorable);
        toText = findViewById(R.id.tv_to);
        requirementText = findViewById(R.id.tv_requirement);
        productTypeText = findViewById(R.id.tv_product_type_name);
        orderIdText = findViewById(R.id.tv_order_id);
        payButton = findViewById(R.id.btn_pay);
    }

    @Override
    public void setupViews() {
        // The payable amount is shown here rather than the list price, because the fragment
        // charges that amount.
        priceText.setText(NumberFormatter.formatMoney(orderBean.getPayPrice()));
        // The note is shown only when present; otherwise the view keeps its layout visibility.
        if (!TextUtils.isEmpty(orderBean.getNote())) {
            favorableText.setVisibility(View.VISIBLE);
            favorableText.setText(orderBean.getNote());
        }
        if (orderBean.getCover() != null) {
            coverImage.setImageURI(orderBean.getCover().getUrl());
        }
        titleText.setText(orderBean.getTitle());
        try {
            // 订单需求
            OrderDetailBean detailBean = GsonHolder.getGson().fromJson(orderBean.getContent(), OrderDetailBean.class);
            if (detailBean != null) {
                try {
                    if (!TextUtils.isEmpty(detailBean.getFrom())) {
                        toText.setText(String.format("%s 送给 %s", detailBean.getFrom(), detailBean.getTo()));
                    } else {
                        toText.setText(String.format("致 %s", detailBean.getTo()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requirementText.setText(detailBean.getRequire());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        productTypeText.setText(orderBean.getProductTypeName());
        orderIdText.setText(String.format(Locale.CHINA, "单号 %s", orderBean.getOrderId()));
        // 添加支付方式的 Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, payFragment)
                .commit();
        MobclickAgent.onEvent(context, "JumpPay_click");
    }

    @Override
    public void initData() {
        // Ticks once immediately and then every second; the tick value is ignored, because
        // updateCountdown recomputes the time left from the wall clock each time.
        disposables.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::updateCountdown,
                        Throwable::printStackTrace
                ));
    }

    private void updateCountdown(Long second) throws Exception {
        // The seconds left until the deadline, clamped at zero. For example, 5400 seconds left
        // gives 01:30:00 and 90 seconds gives 00:01:30.
        long value = (orderBean.getTimeOut() - System.currentTimeMillis()) / 1000;
        if (value < 0) {
            value = 0;
        }
        countdownText.setText(String.format(Locale.CHINA,
                "支付剩余时间  %02d:%02d:%02d",
                value / 3600 % 60,
                value / 60 % 60,
                value % 60));
        // At zero the whole shared disposables container is cleared, which stops the timer and
        // also any request subscribed there at that moment. The pay button is then disabled with a
        // timeout message.
        if (value == 0) {
            // 停用定时器
            disposables.clear();
            // 修改按钮状态
            payButton.setText("订单超时，无法继续支付");
            payButton.setEnabled(false);
        }
    }

    @Override
    public void initListeners() {
    }

    /**
     * Always uses RESULT_OK; the caller tells success from failure only by the "success" extra.
     */
    public final void finishWithResult(boolean success) {
        Intent intent = new Intent();
        intent.putExtra("success", success);
        intent.putExtra("callback_id", callbackId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void returnResult(boolean result, OrderBean orderBean) {
        // Only a success with a callback id skips the result screen; failures, and successes
        // without a callback id, open PayResultActivity for a result, and onActivityResult handles
        // its answer.
        if (result && !TextUtils.isEmpty(callbackId)) {
            finishWithResult(true);
        } else {
            Intent intent = new Intent(context, PayResultActivity.class);
            intent.putExtra("success", result);
            if (orderBean != null) {
                intent.putExtra("orderBean", orderBean);
            }
            startActivityForResult(intent, REQUEST_CODE);
            overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
        }
    }

    // 查询支付结果
    public final void queryPayResult() {
        // 显示加载对话框
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        // 向服务器查询订单
        ApiRequest payResultRequest = new PayResultRequest();
        payResultRequest.addParam("orderId", orderBean.getOrderId());
        // Both outcomes report success; the server query only decides whether PayResultActivity
        // receives the refreshed order. The dialog is dismissed in onComplete.
        payResultRequest.callback = new ApiRequest.RequestCallback<OrderBean>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                returnResult(true, null);
            }

            @Override
            public void onSuccess(OrderBean data) {
                returnResult(true, data);
            }

            @Override
            public void onComplete(boolean success) {
                loadingDialog.dismiss();
            }
        };
        disposables.add(HttpManager.getInstance()
                .subscribeRequestOnIo(payResultRequest));
    }

    @Override
    public void onPayResult(int type, int code) {
        // Type 1 is settled directly, with code 1 meaning success. Other types are moved onto the
        // main thread and interpreted by handlePayState.
        if (type == 1) {
            returnResult(code == 1, null);
            return;
        }
        disposables.add(Observable
                .just(code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handlePayState,
                        Throwable::printStackTrace
                ));
    }

    private void handlePayState(Integer code) throws Exception {
        // -1 and 0 count as failure. 1 triggers a server query before the result is shown. Any
        // other code does nothing, so the pay button keeps loading.
        switch (code) {
            case -1:
            case 0:
                returnResult(false, null);
                MobclickAgent.onEvent(context, "PayState", "失败");
                break;
            case 1:
                // 成功，查询订单
                queryPayResult();
                MobclickAgent.onEvent(context, "PayState", "成功");
                break;
        }
    }

    @Override
    public void onPayMethodUpdated() {
        // The reveal waits 250 ms after the fragment reports a method change before measuring and
        // animating.
        new Handler().postDelayed(this::startButtonAnimation, 250);
    }

    /**
     * 按钮的弹出动画
     */
    private void startButtonAnimation() {
        // 调整高度
        FrameLayout contentLayout = findViewById(R.id.layout_pay_button);
        int[] position = new int[2];
        contentLayout.getLocationInWindow(position);
        Rect rect = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(rect);
        // If the container's top plus 86 dp ends above the visible bottom, it is stretched to
        // reach the bottom. For example, with its top at 1500 px, 86 dp at 258 px and a bottom of
        // 2000, 1758 is less than 2000, so the height becomes 500.
        if (position[1] + DimenUtils.dpToPx(context, 86.0F) < rect.bottom) {
            ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            lp.height = rect.bottom - position[1];
            contentLayout.requestLayout();
        }
        ObjectAnimator animator = ViewAnimators.animateAlpha(payButton, 250, 0, 1);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Setting alpha to 0 before making the button visible keeps it from flashing at
                // full opacity before the fade begins.
                payButton.setAlpha(0);
                payButton.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // 启动支付
                payFragment.pay();
                payButton.startLoading();
                break;
            case R.id.btn_back:
                finishWithResult(false);
                break;
            case R.id.tv_order_id:
            case R.id.tv_copy_id:
                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("id", orderBean.getOrderId());
                if (clip != null) {
                    clip.setPrimaryClip(clipData);
                }
                ToastUtils.showText(context, "单号复制成功");
                break;
            case R.id.btn_customer:
                startActivity(new Intent(context, CustomerActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // RESULT_OK from the result screen keeps this activity open for another attempt; any
            // other result closes it with failure.
            if (resultCode == Activity.RESULT_OK) {
                payButton.stopLoading();
            } else {
                finishWithResult(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the same result as finishWithResult(false), so the caller always receives a
        // result carrying the callback id.
        Intent intent = new Intent();
        intent.putExtra("success", false);
        intent.putExtra("callback_id", callbackId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
