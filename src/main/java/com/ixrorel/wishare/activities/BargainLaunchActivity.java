/*
 * Shows a product passed in the intent and starts a bargain for it. setupViews fills the cover,
 * names, current price, bargain floor price and helper count, and initData sends
 * BargainCreateRequest. The returned order is kept in bargainOrder, which the share button needs
 * before it can request share info and open ShareDialog2. The back and right buttons close the
 * page or open CustomerActivity.
 */
package com.ixrorel.wishare.activities;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.bean.ShareInfo;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.BargainOrderBean;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import app.dialog.ShareDialog2;

import app.data.NumberFormatter;

import api.ApiRequest;

import java.util.Locale;

import app.network3.HttpManager;

import app.request.BargainCreateRequest;
import app.request.ProductShareBargainRequest;

import app.ui.click.ToastUtils;

/**
 * @描述: 正在发起的砍价
 */

public class BargainLaunchActivity extends BaseActivity {

    public SimpleDraweeView coverView;
    public TextView nameText;
    public TextView descText;
    public TextView oldPriceText;
    public TextView needPersonText;
    public TextView newPriceText;
    /**
     * 商品信息
     */
    public ProductBean product;
    /**
     * 砍价信息
     */
    public BargainOrderBean bargainOrder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bargain_launch;
    }

    @Override
    public boolean parseIntent() {
       // A missing product extra makes parseIntent return false.
       product = getIntent().getParcelableExtra("product");
        return product != null;
    }

    @Override
    public void initView() {
        coverView = findViewById(R.id.iv_cover);
        nameText = findViewById(R.id.tv_name);
        descText = findViewById(R.id.tv_desc);
        oldPriceText = findViewById(R.id.tv_old_price);
        needPersonText = findViewById(R.id.tv_need_person);
        newPriceText = findViewById(R.id.tv_new_price);
    }

    @Override
    public void setupViews() {
        // The cover is optional; without it, no image URI is set.
        if (product.getCover() != null) {
            coverView.setImageURI(product.getCover().getUrl());
        }
        nameText.setText(product.getShopName());
        descText.setText(product.getProductName());
        oldPriceText.setText(String.format(
                Locale.CHINA,
                "现价 ¥%s",
                NumberFormatter.formatMoney(product.getDisplayPrice())
        ));
        // getConfig().getBargain() may throw anywhere in the chain. Any exception is printed and
        // leaves the helper count and new price text unset.
        try {
            SpannableString spannableString = new SpannableString(
                    String.format("¥ %s",
                            NumberFormatter.formatMoney(product.getConfig().getBargain().getFloorPrice()))
            );
            // Only the first character, the ¥ sign, is drawn at 18dp.
            spannableString.setSpan(
                    new AbsoluteSizeSpan(18, true),
                    0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            needPersonText.setText(String.format(
                    Locale.CHINA,
                    "仅需%d个好友砍价，最低可以砍到",
                    product.getConfig().getBargain().getTimes()
            ));
            newPriceText.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        requestBargainOrder();
    }

    @Override
    public void initListeners() {

    }

    /**
     * 创建砍价
     */
    public final void requestBargainOrder(){
        ApiRequest request = new BargainCreateRequest();
        // The product id names the product to bargain on; on success, the returned order is stored
        // for sharing.
        request.addParam("productId", product.getProductId());
        request.callback = new ApiRequest.RequestCallback<BargainOrderBean>() {
            @Override
            public void onComplete(boolean refresh) {

            }

            @Override
            public void onSuccess(BargainOrderBean orderBean) {
                bargainOrder = orderBean;
            }

            @Override
            public void onError(int code, String message) {
                // Shows the server message. bargainOrder stays null, so the share button later
                // only shows its retry toast.
                ToastUtils.showText(activity, message);
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 请求分享信息
     */
    public final void showShareDialog() {
        // Sharing needs the bargain id from the create request, so it waits until that request has
        // succeeded.
        if (bargainOrder == null) {
            ToastUtils.showText(activity, "稍后再试");
            return;
        }
        ApiRequest request = new ProductShareBargainRequest();
        request.addParam("bargainId", bargainOrder.getBargainId());
        request.callback = new ApiRequest.RequestCallback<ShareInfo>() {
            @Override
            public void onComplete(boolean refresh) {

            }

            @Override
            public void onSuccess(ShareInfo shareInfo) {
                // A null share info, or any error, opens no dialog.
                if (shareInfo != null) {
                    ShareDialog2 dlg2 = new ShareDialog2(activity, shareInfo);
                    dlg2.show();
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_share) {// 分享
            showShareDialog();
        } else if (id == R.id.btn_right) {// 联系客服
            startActivity(new Intent(activity, CustomerActivity.class));
        }
    }
}
