/*
 * Opens a shop page. shouldDelayInit reads the ShopBean extra and copies it through a Parcel.
 * initData then places a ShopFragment for that copy in layout_container, with an "is_traveler"
 * flag that defaults to false. Clicks handle back, and open the customer page after logging an
 * analytics event.
 */
package com.ixrorel.wishare.activities;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import app.fragments.ShopFragment;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.ShopBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ShopActivity extends BaseActivity {

    public ShopBean shop;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean shouldDelayInit() {
        shop = getIntent().getParcelableExtra("bean");
        if (shop != null) {
            // 通过 Parcel 复制一份独立的对象
            Parcel parcel = Parcel.obtain();
            shop.writeToParcel(parcel, 0);
            // Rewinding to position 0 is required; otherwise the read would start after the
            // written data. Changes made to the copy do not reach the instance held by the intent.
            parcel.setDataPosition(0);
            shop = ShopBean.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        // Returns false when no bean was passed in.
        return shop != null;
    }

    @Override
    public void initData() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container,
                        ShopFragment.newInstance(shop, getIntent().getBooleanExtra("is_traveler", false))
                )
                .commitAllowingStateLoss();
    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_customer:
                // Logs the "StarCustomer" analytics event with the application context before the
                // customer page opens.
                MobclickAgent.onEvent(getApplicationContext(), "StarCustomer");
                startActivity(new Intent(activity, CustomerActivity.class));
                break;
        }
    }

}
