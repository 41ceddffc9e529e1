/*
 * Shows one order's full details and lets the user pay, copy identifiers, view images or contact
 * support. The order arrives as a parcelable extra in parseIntent. setupViews fans it out to the
 * bind helpers, and their order matters: bindOrderNames parses the order content into
 * orderDetailBean, which bindDetailImages then reads. Each time the activity restarts, for example
 * after returning from the payment screen, loadOrder fetches the order again by id and reruns
 * setupViews, so the status, prices and times reflect the server's current state.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.Nullable;

import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.click.ToastUtils;
import app.ui.util.DateUtils;
import app.data.NumberFormatter;
import app.request.OrderGetRequest;
import app.network3.HttpManager;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.beans.OrderDetailBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.view.Button;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import json.GsonHolder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import api.ApiRequest;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    // 头部
    public TextView stateText;
    public TextView priceText;
    public TextView priceUpText;
    public TextView priceProxyTitle;
    public TextView priceProxyText;
    public TextView priceHurryText;
    public TextView realPayText;
    public Button payButton;
    public TextView orderIdText;
    public TextView expressIdTitle;
    public TextView expressIdText;
    public TextView createTimeText;
    public TextView payTimeTitle;
    public TextView payTimeText;
    public TextView sendTimeTitle;
    public TextView sendTimeText;
    public TextView overTimeTitle;
    public TextView overTimeText;
    // 地址
    public ConstraintLayout addressLayout;
    public TextView receiveNameText;
    public TextView receivePhoneText;
    public TextView receiveAddressText;
    // 订单信息
    public TextView shopNameText;
    public SimpleDraweeView coverImage;
    public TextView orderNameText;
    public TextView toText;
    public TextView moneyText;
    public TextView descText;
    public TextView remarksText;
    public TextView orderRemarksText;
    public TextView imagesTitle;
    public HorizontalScrollView imagesScroll;
    /**
     * Four fixed image slots, filled in initView in the same order as iv_image1 to iv_image4;
     * bindDetailImages indexes them 0 to 3, so it must always hold exactly four views.
     */
    public ArrayList<SimpleDraweeView> imageViews = new ArrayList<>();

    public OrderBean orderBean;
    /**
     * Parsed from the order's JSON content by bindOrderNames. It stays null when the content is
     * empty or fails to parse, and bindDetailImages then leaves the description, remarks and
     * images untouched.
     */
    public OrderDetailBean orderDetailBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public boolean parseIntent() {
        // The result reports whether the required "bean" extra was present; every later bind step
        // dereferences orderBean without a null check.
        orderBean = getIntent().getParcelableExtra("bean");
        return orderBean != null;
    }

    @Override
    public void initView() {
        stateText = findViewById(R.id.tv_state);
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);
        addressLayout = findViewById(R.id.layout_address);
        receiveNameText = findViewById(R.id.tv_receive_name);
        receivePhoneText = findViewById(R.id.tv_receive_phone);
        receiveAddressText = findViewById(R.id.tv_receive_address);
        shopNameText = findViewById(R.id.tv_shop_name);
        orderNameText = findViewById(R.id.tv_order_name);
        coverImage = findViewById(R.id.iv_order_cover);
        toText = findViewById(R.id.tv_order_to_somebody);
        moneyText = findViewById(R.id.tv_order_money);
        descText = findViewById(R.id.tv_order_desc);
        remarksText = findViewById(R.id.tv_remarks);
        orderRemarksText = findViewById(R.id.tv_order_remarks);
        imagesScroll = findViewById(R.id.layout_images);
        priceText = findViewById(R.id.tv_price);
        priceUpText = findViewById(R.id.tv_price_up);
        priceProxyText = findViewById(R.id.tv_price_proxy);
        priceProxyTitle = findViewById(R.id.tv_price_proxy_title);
        priceUpText = findViewById(R.id.tv_price_up);
        priceHurryText = findViewById(R.id.tv_price_hurry);
        realPayText = findViewById(R.id.tv_real_pay);
        orderIdText = findViewById(R.id.tv_order_id);
        expressIdText = findViewById(R.id.tv_express_id);
        expressIdTitle = findViewById(R.id.tv_express_id_title);
        createTimeText = findViewById(R.id.tv_order_create_time);
        payTimeText = findViewById(R.id.tv_order_pay_time);
        payTimeTitle = findViewById(R.id.tv_order_pay_time_title);
        sendTimeText = findViewById(R.id.tv_order_send_time);
        overTimeText = findViewById(R.id.tv_order_over_time);
        sendTimeTitle = findViewById(R.id.tv_order_send_time_title);
        overTimeTitle = findViewById(R.id.tv_order_over_time_title);
        payButton = findViewById(R.id.btn_pay);
        imagesTitle = findViewById(R.id.tv_images);
        SimpleDraweeView imageView1 = findViewById(R.id.iv_image1);
        SimpleDraweeView imageView2 = findViewById(R.id.iv_image2);
        SimpleDraweeView imageView3 = findViewById(R.id.iv_image3);
        SimpleDraweeView imageView4 = findViewById(R.id.iv_image4);
        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);
        imageViews.add(imageView4);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // Fades the toolbar background in as the app bar collapses. For example, with a scroll
        // range of 200 and an offset of -100, the ratio is 0.5 and the alpha is 127 on the fixed
        // dark colour (26, 26, 35). At a full collapse the alpha reaches 255.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            // 计算比例，用透明度来变化
            int height = appBarLayout1.getTotalScrollRange();
            int dy = Math.abs(verticalOffset);
            // 确定标题透明度
            if (dy <= height) {
                float scrolledAlpha = (float) dy / height;
                int alpha = (int) (255 * scrolledAlpha);
                int color = Color.argb(alpha, 26,26, 35);
                toolbar.setBackgroundColor(color);
            }
        });
    }

    @Override
    public void setupViews() {
        // A status name from the server takes priority; only when it is empty is the label derived
        // from the numeric status code.
        if (TextUtils.isEmpty(orderBean.getOutStatusName())) {
            stateText.setText(OrderBean.getStatusLabel(orderBean.getOutStatus()));
        } else {
            stateText.setText(orderBean.getOutStatusName());
        }
        bindReceiveInfo(); // 绑定联系人信息
        // Must run before bindDetailImages, because it is the step that fills orderDetailBean from
        // the order content.
        bindOrderNames(); // 绑定订单要求
        bindDetailImages(); // 绑定图片
        bindPrices(); // 绑定价格
        bindTimes(); // 绑定时间
        // The pay button appears only for status 1, and tapping it opens PayActivity with the
        // current orderBean.
        if (orderBean.getOutStatus() == 1) {
            payButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setVisibility(View.GONE);
        }
    }

    /**
     * 复制文本到剪切板
     */
    public final void copyToClipboard(String text) {
        // The toast is shown even when the clipboard service is unavailable and nothing was
        // copied.
        ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("name", text);
        if (clip != null) {
            clip.setPrimaryClip(clipData);
        }
        ToastUtils.showText(context, "复制成功");
    }

    /**
     * 绑定收货人信息
     */
    public final void bindReceiveInfo() {
        // Receiver details come from the goods object. With no goods, the whole address block is
        // hidden rather than left with empty fields.
        if (orderBean.getGoods() != null) {
            receiveNameText.setText(orderBean.getGoods().getName());
            receivePhoneText.setText(orderBean.getGoods().getMobile());
            receiveAddressText.setText(orderBean.getGoods().getAddress());
        } else {
            addressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定图片
     */
    public final void bindDetailImages() {
        if (orderDetailBean == null) {
            return;
        }
        descText.setText(orderDetailBean.getRequire());
        // 备注
        if (TextUtils.isEmpty(orderDetailBean.getRemark())) {
            remarksText.setVisibility(View.GONE);
            orderRemarksText.setVisibility(View.GONE);
        } else {
            orderRemarksText.setText(orderDetailBean.getRemark());
        }
        // 图片
        if (TextUtils.isEmpty(orderDetailBean.getImgs()) && orderDetailBean.getLicense() == null) {
            imagesScroll.setVisibility(View.GONE);
            imagesTitle.setVisibility(View.GONE);
        } else {
            // 准备显示的图片Url
            ArrayList<String> imageUrls = new ArrayList<>();
            // The single imgs string is taken as one URL and always goes first; license values
            // follow in the map's iteration order.
            if (!TextUtils.isEmpty(orderDetailBean.getImgs())) {
                imageUrls.add(orderDetailBean.getImgs());
            }
            if (orderDetailBean.getLicense() != null && orderDetailBean.getLicense().size() > 0) {
                for (Map.Entry<String, String> e : orderDetailBean.getLicense().entrySet()) {
                    imageUrls.add(e.getValue());
                }
            }
            // Only the first four URLs are shown and extra ones are dropped. For example, one
            // image plus two license entries fills slots 1 to 3 and hides slot 4.
            for (int i = 0; i < 4; i++) {
                if (i < imageUrls.size()) {
                    // 设置图片
                    imageViews.get(i).setImageURI(imageUrls.get(i));
                    // The URL is stored as the view's tag so that onClick can pass it to
                    // ImageDetailActivity without recomputing the list.
                    imageViews.get(i).setTag(imageUrls.get(i));
                    imageViews.get(i).setVisibility(View.VISIBLE);
                } else {
                    imageViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    public final void bindOrderNames() {
        shopNameText.setText(orderBean.getName());
        orderNameText.setText(orderBean.getProductTypeName());
        if (orderBean.getCover() != null) {
            coverImage.setImageURI(orderBean.getCover().getUrl());
        }
        // 订单需求
        try {
            if (!TextUtils.isEmpty(orderBean.getContent())) {
                try {
                    // On success this replaces orderDetailBean. If parsing throws, the previous
                    // value is kept and the exception is only printed.
                    orderDetailBean = GsonHolder.getGson().fromJson(orderBean.getContent(),
                            new TypeToken<OrderDetailBean>() {
                            }.getType());
                    // A non-empty sender yields "sender 送给 recipient"; otherwise only the
                    // recipient is shown, as "致 recipient".
                    if (!TextUtils.isEmpty(orderDetailBean.getFrom())) {
                        toText.setText(String.format("%s 送给 %s", orderDetailBean.getFrom(), orderDetailBean.getTo()));
                    } else {
                        toText.setText(String.format("致 %s", orderDetailBean.getTo()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }
        // 服务价格
        moneyText.setText(String.format(Locale.CHINA, "价格 ¥ %s", NumberFormatter.formatMoney(orderBean.getPrice())));
    }

    public final void bindTimes() {
        orderIdText.setText(orderBean.getOrderId());
        // The express line, its title and its copy button are shown or hidden together, keyed only
        // on whether a tracking number exists. The express company name is prefixed to the number.
        if (TextUtils.isEmpty(orderBean.getGoodsNumber())) {
            expressIdText.setVisibility(View.GONE);
            expressIdTitle.setVisibility(View.GONE);
            findViewById(R.id.btn_copy_express).setVisibility(View.GONE);
        } else {
            expressIdText.setText(String.format(Locale.CHINA, "%s %s",
                    orderBean.getGoodsExpressName(), orderBean.getGoodsNumber()));
            expressIdText.setVisibility(View.VISIBLE);
            expressIdTitle.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_copy_express).setVisibility(View.VISIBLE);
        }
        createTimeText.setText(DateUtils.formatWithPattern(orderBean.getCreateTime(), "yyyy.MM.dd HH:mm:ss"));
        // Pay, send and finish times are each shown only when greater than zero; zero marks a
        // stage the order has not reached, and both the value and its title are hidden.
        if (orderBean.getPayTime() > 0) {
            payTimeText.setText(DateUtils.formatWithPattern(orderBean.getPayTime(), "yyyy.MM.dd HH:mm:ss"));
            payTimeText.setVisibility(View.VISIBLE);
            payTimeTitle.setVisibility(View.VISIBLE);
        } else {
            payTimeText.setVisibility(View.GONE);
            payTimeTitle.setVisibility(View.GONE);
        }
        if (orderBean.getGoodsSendTime() > 0) {
            sendTimeText.setText(DateUtils.formatWithPattern(orderBean.getGoodsSendTime(), "yyyy.MM.dd HH:mm:ss"));
            sendTimeText.setVisibility(View.VISIBLE);
            sendTimeTitle.setVisibility(View.VISIBLE);
        } else {
            sendTimeText.setVisibility(View.GONE);
            sendTimeTitle.setVisibility(View.GONE);
        }
        if (orderBean.getFinishTime() > 0) {
            overTimeText.setText(DateUtils.formatWithPattern(orderBean.getFinishTime(), "yyyy.MM.dd HH:mm:ss"));
            overTimeText.setVisibility(View.VISIBLE);
            overTimeTitle.setVisibility(View.VISIBLE);
        } else {
            overTimeText.setVisibility(View.GONE);
            overTimeTitle.setVisibility(View.GONE);
        }
    }

    public final void bindPrices() {
        priceText.setText(String.format(Locale.CHINA, "¥ %s", NumberFormatter.formatMoney(orderBean.getPrice())));
        // A zero discount is shown as "¥ 0" without a minus sign; any other value is shown as a
        // deduction, "-¥ amount".
        if (orderBean.getPreferentialPrice() == 0) {
            priceUpText.setText(String.format(Locale.CHINA, "¥ %s", NumberFormatter.formatMoney(orderBean.getPreferentialPrice())));
        } else {
            priceUpText.setText(String.format(Locale.CHINA, "-¥ %s", NumberFormatter.formatMoney(orderBean.getPreferentialPrice())));
        }
        // The coupon row exists only when a coupon was applied; a zero coupon price hides both its
        // title and its value.
        if (orderBean.getCouponPrice() == 0) {
            priceProxyTitle.setVisibility(View.GONE);
            priceProxyText.setVisibility(View.GONE);
        } else {
            priceProxyTitle.setVisibility(View.VISIBLE);
            priceProxyText.setVisibility(View.VISIBLE);
            priceProxyText.setText(String.format(Locale.CHINA, "-¥ %s", NumberFormatter.formatMoney(orderBean.getCouponPrice())));
        }
        priceHurryText.setText(String.format(Locale.CHINA, "¥ %s", NumberFormatter.formatMoney(orderBean.getUrgentPrice())));
        realPayText.setText(String.format(Locale.CHINA, "¥ %s", NumberFormatter.formatMoney(orderBean.getRealPrice())));
    }

    /**
     * Refreshes the order from the server by its id. Errors are ignored, so the screen keeps the
     * last bound data, and a null response is skipped.
     */
    public final void loadOrder() {
        ApiRequest orderGetRequest = new OrderGetRequest();
        orderGetRequest.addParam("orderId", orderBean.getOrderId());
        orderGetRequest.callback = new ApiRequest.RequestCallback<OrderBean>() {
            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess(OrderBean data) {
                if (data != null) {
                    // The fresh order replaces the one from the intent, and setupViews rebinds
                    // every section, including reparsing the content into orderDetailBean.
                    orderBean = data;
                    setupViews();
                }
            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        disposables.add(HttpManager.getInstance()
                .subscribeRequestOnIo(orderGetRequest));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.imb_back:
                finish();
                break;
            // 是否支付
            case R.id.btn_pay:
                Intent payIntent = new Intent(context, PayActivity.class);
                payIntent.putExtra("order", orderBean);
                startActivity(payIntent);
                break;
            case R.id.iv_image1:
            case R.id.iv_image2:
            case R.id.iv_image3:
            case R.id.iv_image4:
                Intent intent = new Intent(context, ImageDetailActivity.class);
                // The tag set in bindDetailImages supplies the URL. The "share" transition name
                // animates the tapped thumbnail into the detail screen.
                intent.putExtra("url", (String) v.getTag());
                startActivity(intent,
                        ActivityOptions.makeSceneTransitionAnimation(this, v, "share").toBundle());
                break;
            case R.id.btn_copy_order:
                copyToClipboard(orderBean.getOrderId());
                break;
            case R.id.btn_copy_express:
                copyToClipboard(orderBean.getGoodsNumber());
                break;
            case R.id.btn_customer:
                startActivity(new Intent(context, CustomerActivity.class));
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloading on every restart picks up status changes made elsewhere, for example a payment
        // completed in PayActivity.
        loadOrder();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }
}
