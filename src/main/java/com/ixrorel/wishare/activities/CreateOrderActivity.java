/*
 * Shows the order-creation screen for a product passed in the intent by adding one of two order
 * fragments into the layout container. parseIntent reads the product, an optional order and an
 * is_unknown flag. setupViews then waits briefly and, on the main thread, picks the fragment from
 * the product's type. The close button records an analytics event and finishes with a fade-out.
 */
package com.ixrorel.wishare.activities;

import io.reactivex.Observable;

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

import io.reactivex.android.schedulers.AndroidSchedulers;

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

    /**
     * Only the product is required: order may be null and is_unknown defaults to false, so false
     * is returned only when the product extra is missing.
     */
    @Override
    public boolean parseIntent() {
        this.product = getIntent().getParcelableExtra("product");
        this.order = getIntent().getParcelableExtra("order");
        this.isUnknown = getIntent().getBooleanExtra("is_unknown", false);
        return product != null;
    }

    @Override
    public void setupViews() {
        // The timer's emitted value is discarded; it only defers adding the fragment by 50 ms, and
        // observeOn puts the fragment transaction on the main thread. A failure goes to logError.
        disposables.add(Observable.timer(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showOrderFragment
                        , CreateOrderActivity::logError
                ));
    }

    private void showOrderFragment(Long aLong) throws Exception {

        // Type 1 gets CreateOrderFragment, which also receives isUnknown; every other type gets
        // CreateOrderFragment2 without it.
        AppFragment orderFragment = product.getType() == 1 ? CreateOrderFragment.newInstance(product, order, isUnknown) :
                CreateOrderFragment2.newInstance(product, order);

        // commitAllowingStateLoss lets this delayed commit go through even if the activity state
        // has already been saved.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_bottom, R.anim.out_from_bottom)
                .add(R.id.layout_container, orderFragment)
                .commitAllowingStateLoss();

    }

    static void logError(Throwable throwable) throws Exception {
        Logger.error("CreateOrderActivity", throwable);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.out_alpha);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
            MobclickAgent.onEvent(activity,"OrderPage","订单页面-关闭按钮点击量");
            finish();
        }
    }

}
