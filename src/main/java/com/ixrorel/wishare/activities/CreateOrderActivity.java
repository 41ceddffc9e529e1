package com.ixrorel.wishare.activities;

import af.z_2;

import android.view.View;

import app.fragments.CreateOrderFragment;
import app.fragments.CreateOrderFragment2;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import ui.base.AppFragment;

import java.util.concurrent.TimeUnit;

import log.Logger;

import df.a_2;

public class CreateOrderActivity extends BaseActivity {

    private ProductBean product;
    private OrderBean order;
    private boolean isUnknown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_order;
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean initData() {
        // Only a missing product rejects the screen. The order may be null and is passed through
        // as is, and is_unknown defaults to false.
        this.product = getIntent().getParcelableExtra("product");
        this.order = getIntent().getParcelableExtra("order");
        this.isUnknown = getIntent().getBooleanExtra("is_unknown", false);
        return product != null;
    }

    @Override
    public void initContent() {
        disposables.b(z_2.P6(50, TimeUnit.MILLISECONDS)
                .b4(a_2.c())
                .F5(
                        this::showOrderFragment
                        , CreateOrderActivity::logError
                ));
    }

    /**
     * The Long argument is not used. Type 1 gets CreateOrderFragment, the only one that also
     * receives isUnknown; every other type gets CreateOrderFragment2.
     */
    private void showOrderFragment(Long aLong) throws Exception {

        AppFragment orderFragment = product.getType() == 1 ? CreateOrderFragment.newInstance(product, order, isUnknown) :
                CreateOrderFragment2.newInstance(product, order);

        R().j()
                .M(R.anim.in_from_bottom, R.anim.out_from_bottom)
                .f(R.id.layout_container, orderFragment)
                .s();

    }

    static void logError(Throwable throwable) throws Exception {
        Logger.error("CreateOrderActivity", throwable);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.out_alpha);
    }

    @Override
    public void onClick(View view) {
        // Only the close button reacts. The analytics event is recorded before the screen
        // finishes.
        if (view.getId() == R.id.btn_close) {
            MobclickAgent.onEvent(activity,"OrderPage","订单页面-关闭按钮点击量");
            finish();
        }
    }

}
