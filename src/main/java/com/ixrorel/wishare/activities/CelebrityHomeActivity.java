/*
 * Hosts CelebrityHomeFragment for a celebrity detail bean passed in the intent, together with the
 * hide_price and is_unknown flags, and handles the back and customer service buttons.
 */
package com.ixrorel.wishare.activities;

import android.content.Intent;
import android.view.View;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import app.fragments.CelebrityHomeFragment;

/**
 * @描述: 大咖详情活动页
 */
public class CelebrityHomeActivity extends BaseActivity {

    public CelebrityDetailedBean bean;
    public boolean hidePrice, unknown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_celebrity_home;
    }

    @Override
    public boolean parseIntent() {
        // 大咖详情实体对象
        bean = getIntent().getParcelableExtra("bean");
        // 隐藏价格
        hidePrice = getIntent().getBooleanExtra("hide_price", false);
        unknown = getIntent().getBooleanExtra("is_unknown", false);
        // Both flags default to false; only a missing bean stops the page.
        return bean != null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setupViews() {
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, CelebrityHomeFragment.newInstance(bean, hidePrice, unknown)).commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) { // 返回
            finish();
        } else if (id == R.id.btn_customer) { // 客服
            // Records an analytics event before opening CustomerActivity.
            MobclickAgent.onEvent(getApplicationContext(), "StarCustomer");
            startActivity(new Intent(activity, CustomerActivity.class));
        }
    }
}
