/*
 * Shows the subscription products for a mobile number and lets the user pick one and a start
 * month. It then creates an order and pays for it through an embedded PayFragment. The screen
 * refuses to open without a mobile extra, and the video_url extra, when present, goes with the
 * order as content. Loading the list, choosing a product or toggling this month/next month all
 * refresh the price and the validity text from the shared month field. The fragment reports back
 * through the PayListener callbacks, which reveal the pay button and close the screen after a
 * successful payment.
 */
package com.ixrorel.wishare.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.animation.SimpleAnimatorListener;
import app.animation.ViewAnimators;

import app.fragments.PayFragment;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.library.view.SubmitButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.network3.HttpManager;

import api.ApiRequest;

import app.adapter.VipSubscribeAdapter;

import app.request.CrbtOrderCreateRequest;
import app.request.CrbtProductListRequest;

import app.decoration.EdgeItemDecoration;
import app.decoration.InnerItemDecoration;

import app.bean.ProductInfo;

import app.ui.util.DimenUtils;

import app.ui.click.ToastUtils;

/**
 * 订阅开通界面
 */
public class VRSubscribeActivity extends BaseActivity implements PayFragment.PayListener {

    public PayFragment fragment;
    // 订阅按钮
    public SubmitButton submitButton;
    // 有效期提示信息
    public TextView periodText;
    // 本月
    public Button thisMonthButton;
    // 下个月
    public Button nextMonthButton;
    // 列表
    public RecyclerView listView;
    // 适配器
    public VipSubscribeAdapter adapter;
    // 开通月数（服务器返回）
    public int month = 1;
    // 手机号
    public String mobile;
    // 扩展数据
    public String videoUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vr_subscribe;
    }

    @Override
    public void initView() {
        // The fragment is created here and attached in setupViews. Other methods call it before any
        // product has loaded.
        fragment = PayFragment.newInstance(null, "2");
        submitButton = findViewById(R.id.btn_ok);
        periodText = findViewById(R.id.tv_period);
        thisMonthButton = findViewById(R.id.btn_open_this_month);
        nextMonthButton = findViewById(R.id.btn_open_next_month);
        listView = findViewById(R.id.list_view);
    }

    @Override
    public boolean parseIntent() {
        // Needs the views from initView. Selecting this month before the first updateValidityText
        // makes the first text start today, using the default month of 1.
        thisMonthButton.setSelected(true);
        updateValidityText();
        adapter = new VipSubscribeAdapter();
        mobile = getIntent().getStringExtra("mobile");
        videoUrl = getIntent().getStringExtra("video_url");
        // An empty or missing mobile makes parseIntent return false.
        return !TextUtils.isEmpty(mobile);
    }

    @Override
    public void setupViews() {
        // 支付组件
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
        // 列表，0 为水平方向
        listView.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        // 列表项之间的间距
        listView.addItemDecoration(new InnerItemDecoration(0, (int) DimenUtils.dpToPx(activity, 6)));
        // 列表整体的边距
        listView.addItemDecoration(new EdgeItemDecoration(
                0,
                (int) DimenUtils.dpToPx(activity, 16),
                (int) DimenUtils.dpToPx(activity, 16))
        );
        // Turning off change animations makes item change updates redraw in place without the
        // default cross-fade. The cast holds for the default animator, which is a
        // SimpleItemAnimator.
        if (listView.getItemAnimator() != null) {
            ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        loadProducts();
    }

    @Override
    public void initListeners() {
        // Each tap on a product goes through onProductSelected, which keeps the selection, price
        // and validity text in step.
        adapter.setItemClickListener(listView, this::onProductSelected);
    }

    /**
     * 提交订单
     */
    public final void submitOrder() {
        // The loading state started here ends only in onComplete, so it clears after both success
        // and error. An error shows nothing else on this screen.
        submitButton.startLoading();
        ApiRequest request = new CrbtOrderCreateRequest();
        // 产品id
        request.addParam("crbtProductId", ((ProductInfo) adapter.getItem(adapter.getSelectedIndex())).getCrbtProductId());
        // 手机号
        request.addParam("mobile", mobile);
        // 0表示开通当月，1表示开通下一月
        request.addParam("month", thisMonthButton.isSelected() ? "0" : "1");
        if (!TextUtils.isEmpty(videoUrl)) {
            request.addParam("content", videoUrl);
        }
        request.callback = new ApiRequest.RequestCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean orderBean) {
                // The order is handed to the fragment before pay() is called. The outcome arrives
                // later through onPayResult.
                fragment.setOrder(orderBean);
                fragment.pay();
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onComplete(boolean isCancel) {
                submitButton.stopLoading();
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 加載產品信息列表
     */
    public final void loadProducts() {
        ApiRequest request = new CrbtProductListRequest();
        request.callback = new ApiRequest.RequestCallback<List<ProductInfo>>() {
            @Override
            public void onSuccess(List<ProductInfo> productInfoList) {
                // A null list leaves the adapter untouched. An empty list keeps month at 1 and
                // leaves the fragment's balance unchanged.
                if (productInfoList != null) {
                    adapter.addAllItems(productInfoList);
                    adapter.notifyDataSetChanged();
                    if (productInfoList.size() > 0) {
                        // The first product's duration and price become the defaults. For example,
                        // a getTime() of 3 makes the validity text span three months.
                        month = ((ProductInfo) adapter.getItem(0)).getTime();
                        updateValidityText();
                        // 更新支付金额信息
                        fragment.updateBalance(((ProductInfo) adapter.getItem(0)).getDisplayPrice());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(activity, message);
            }

            @Override
            public void onComplete(boolean isCancel) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 有效期提示
     */
    public final void updateValidityText() {
        // The start is today when this month is selected, otherwise next month with the day fixed
        // at 1. The end is month-1 months ahead when starting now and month months ahead
        // otherwise, on the last day of that month. Example with month 3 on the 17th of month M:
        // this month gives M.17 to the last day of M+2, and next month gives M+1.1 to the last day
        // of M+3.
        final Calendar nowCalendar = Calendar.getInstance();
        boolean isNow = thisMonthButton.isSelected();
        if (!isNow) {
            nowCalendar.add(Calendar.MONTH, 1);
        }

        final Calendar thenCalendar = Calendar.getInstance();
        thenCalendar.add(Calendar.MONTH, isNow ? month - 1 : month);
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM", Locale.CHINA);
        String nowString = dateFormat.format(nowCalendar.getTime());
        String thenString = dateFormat.format(thenCalendar.getTime());
        if (isNow) {
            periodText.setText(
                    String.format(
                            Locale.CHINA,
                            "有效期从%s.%d至%s.%d",
                            nowString,
                            nowCalendar.get(Calendar.DAY_OF_MONTH),
                            thenString,
                            thenCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
            );
        } else {
            periodText.setText(
                    String.format(
                            Locale.CHINA,
                            "有效期从%s.1至%s.%d",
                            nowString,
                            thenString,
                            thenCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
            );
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_customer:
                startActivity(new Intent(activity, CustomerActivity.class));
                break;
            // Each click selects one month button and clears the other. submitOrder reads only
            // thisMonthButton's state.
            case R.id.btn_open_this_month:
                thisMonthButton.setSelected(true);
                nextMonthButton.setSelected(false);
                updateValidityText();
                break;
            case R.id.btn_open_next_month:
                thisMonthButton.setSelected(false);
                nextMonthButton.setSelected(true);
                updateValidityText();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_ok:
                submitOrder();
                break;
        }
    }

    /**
     * Selecting first moves the adapter's selected index, which submitOrder reads, to this
     * position. The price and duration are then pushed to the fragment and to the validity text.
     */
    private void onProductSelected(int viewType, View view, int position) {
        adapter.selectItem(position);
        fragment.updateBalance(((ProductInfo) adapter.getItem(position)).getDisplayPrice());
        month = ((ProductInfo) adapter.getItem(position)).getTime();
        updateValidityText();
    }

    /**
     * 给支付按钮添加动画效果
     */
    private void showPayButton() {
        // If the container's top plus 86 dp still lies above the bottom of the visible window
        // frame, the container is stretched down to that bottom; otherwise its height stays. The
        // submit button then fades in after a 250 ms start delay, with its alpha set to 0 before
        // it is made visible.
        FrameLayout payButton = findViewById(R.id.layout_pay_button);
        int[] loc = new int[2];
        payButton.getLocationInWindow(loc);
        Rect rect = new Rect();
        payButton.getWindowVisibleDisplayFrame(rect);
        if (loc[1] + DimenUtils.dpToPx(activity, 86) < rect.bottom) {
            payButton.getLayoutParams().height = rect.bottom - loc[1];
            payButton.requestLayout();
        }
        ObjectAnimator animator = ViewAnimators.animateAlpha(submitButton, 250, 0, 1F);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                submitButton.setAlpha(0);
                submitButton.setVisibility(View.VISIBLE);
            }
        });
        animator.setStartDelay(250);
        animator.start();
    }

    @Override
    public void onPayMethodUpdated() {
        // The Handler uses the calling thread's looper and shows the pay button 250 ms after the
        // fragment reports its pay method.
        new Handler()
                .postDelayed(this::showPayButton, 250);
    }

    @Override
    public void onPayResult(int payChannel, int resultCode) {
        // Only result 1 (paid) is handled, whatever the channel. Every other result leaves the screen open.
        if (resultCode == 1) {
            // runOnUiThread makes the toast and finish run on the main thread, whichever thread
            // delivers the result.
            runOnUiThread(this::showSuccessAndFinish);
        }
    }

    private void showSuccessAndFinish() {
        ToastUtils.showText(activity, "24小时内可开通成功，请耐心等待");
        finish();
    }

}
