/*
 * Shows the products an existing order can be upgraded to and hands the chosen one to
 * CreateOrderActivity together with the original order. The order arrives as a Parcelable "order"
 * extra, and without it parseIntent fails, so the base class closes the screen before any setup
 * runs. setupViews builds the adapter around the order's real price, initListeners routes item
 * clicks to upgrade, and initData loads the product list for the order id. The request's
 * subscription is kept in disposables.
 */
package com.ixrorel.wishare.activities;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.CommonTitleView;

import java.util.List;

import api.ApiRequest;
import app.adapter.UpgradeProductAdapter;
import app.network3.HttpManager;
import app.request.OrderProductsRequest;
import app.ui.click.ToastUtils;

/**
 * 升级订单：列出订单对应的商品，选中的商品以原订单为父订单重新下单，只需补差价
 */
public class UpgradeActivity extends BaseActivity {

    public OrderBean order;
    public CommonTitleView titleView;
    public RecyclerView recyclerView;
    public UpgradeProductAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    public boolean parseIntent() {
        order = getIntent().getParcelableExtra("order");
        return order != null;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.titleview);
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    public void setupViews() {
        new CommonTitleView.CommonTitleViewBuilder(titleView)
                .leftIcon(R.drawable.btn_back)
                .centerText("升级")
                .onClick(v -> finish());
        // 差价 = 商品到手价 - 原订单实付，与下单页的计算一致
        adapter = new UpgradeProductAdapter(order.getRealPrice());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        // Every click from the adapter lands in upgrade, whichever view or action fired it;
        // upgrade uses only the position.
        adapter.setItemClickListener(recyclerView, this::upgrade);
    }

    @Override
    public void initData() {
        ApiRequest request = new OrderProductsRequest();
        request.addParam("orderId", order.getOrderId());
        request.callback = new ApiRequest.RequestCallback<List<ProductBean>>() {
            @Override
            public void onSuccess(List<ProductBean> products) {
                // The list is replaced as a whole, so a repeated load shows only the latest
                // response.
                adapter.setItems(products);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                // A failure only shows the server message, and the list keeps whatever it showed
                // before.
                ToastUtils.showText(activity, msg);
            }

            @Override
            public void onComplete(boolean refresh) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 升级按钮：以原订单为父订单打开下单页
     */
    private void upgrade(int action, View view, int position) {
        ProductBean product = adapter.getItem(position);
        // A position that yields no product is ignored instead of opening the order page with
        // nothing.
        if (product == null) {
            return;
        }
        Intent intent = new Intent(activity, CreateOrderActivity.class);
        intent.putExtra("product", product);
        // The original order travels with the product, so the order page gets both.
        intent.putExtra("order", order);
        startActivity(intent);
    }
}
