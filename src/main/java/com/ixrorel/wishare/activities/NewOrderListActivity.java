/*
 * Shows orders in seven tabs, one OrderListFragment per status title, with a MagicIndicator tab
 * strip bound to a ViewPager. Each fragment receives its title as the tag argument. The pager
 * adapter keeps the fragments list in step with the instances the fragment manager actually
 * attaches. The optional position extra picks the starting tab, and coming back to the screen asks
 * the visible fragment to show its refresh state.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.NonNull;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabTitleAdapter;
import app.fragments.OrderListFragment;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.CommonTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class NewOrderListActivity extends BaseActivity {

    public CommonTitleView titleView;

    public MagicIndicator indicator;
    public ViewPager viewPager;

    public TabTitleAdapter tabAdapter;

    /**
     * Order matters: index 0 is the all-orders tab, and the position extra selects a tab by this
     * index, from 0 to 6.
     */
    public List<String> tabTitles = Arrays.asList("全部", "待付款", "待接单", "已接单", "待评价", "已完成", "已取消");
    public List<OrderListFragment> fragments = new ArrayList<>();
    public int initialPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_order_list_layout;
    }

    @Override
    public boolean parseIntent() {
        // A missing extra defaults to 0, the first tab.
        initialPosition = getIntent().getIntExtra("position", 0);
        return true;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.title);
        indicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void setupViews() {
        CommonTitleView.CommonTitleViewBuilder titleBuilder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(titleBuilder.titleView, R.drawable.btn_back);
        CommonTitleView.applyCenterText(titleBuilder.titleView, "订单");
        titleBuilder.onClick(this::onBackClick);

        // Fragments are created in tabTitles order, so each fragment's index matches its tab's
        // index.
        for (String title : tabTitles) {
            OrderListFragment fragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tag", title);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        tabAdapter = new TabTitleAdapter(tabTitles);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(tabAdapter);
        indicator.setNavigator(commonNavigator);
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        // ViewPagerHelper.bind makes the indicator follow pager swipes; tab clicks drive the pager
        // the other way through onTabClick.
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.setCurrentItem(initialPosition);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        tabAdapter.setItemClickListener(this::onTabClick);
    }

    @Override
    public void onClick(View v) {

    }

    private void onBackClick(View view) {
        if (view.getId() == R.id.comm_title_left) {
            finish();
        }
    }

    private void onTabClick(int index, View view, int position) {
        viewPager.setCurrentItem(position);
    }

    public class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            // BEHAVIOR_SET_USER_VISIBLE_HINT gives the pages setUserVisibleHint calls rather than
            // lifecycle-state limits when they become visible.
            super(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Left empty and never calls super, so this adapter does not detach pages that scroll
         * away, and created fragments stay attached.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The manager may return a fragment it already holds, such as one restored after
            // recreation, instead of the new one in the list. Storing the returned instance keeps
            // fragments pointing at the attached fragment that onRestart uses.
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (OrderListFragment) item);
            return item;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // When the user comes back from another screen, only the current tab's fragment is asked
        // to show its refresh state.
        if (fragments.get(viewPager.getCurrentItem()) != null) {
            fragments.get(viewPager.getCurrentItem()).showRefreshing();
        }
    }
}
