/*
 * Lets the user pick a greeting template from categories loaded for the "type" intent extra. The
 * tab navigator and the view pager are built over the same templates list before any data arrives.
 * When initData's request succeeds, it appends the categories and refreshes both adapters. Tab
 * clicks move the pager, and ViewPagerHelper makes the indicator follow swipes. The fragments get
 * fromName and toName through the pager adapter and report a choice through onTemplateSelected,
 * which returns the text to the caller and closes the screen.
 */
package com.ixrorel.wishare.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.adapter.CategoryPagerAdapter;
import app.adapter.GreetingsCategoryNavAdapter;
import app.bean.TextContent;
import app.fragments.GreetingsTemplateFragment;
import app.network3.HttpManager;
import app.request.GreetingCategoryListRequest;

import api.model.ResponseDataBean;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.GreetingsTemplateCategoryBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import api.ApiRequest;

/**
 * 祝词模板选择
 */
public class GreetingsTemplateActivity extends BaseActivity
        implements GreetingsTemplateFragment.TemplateSelectListener {
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;

    /**
     * Each of these is null if its extra is missing, since parseIntent always returns true.
     * templateType is sent as the "type" request parameter, and the two names go to the pager
     * adapter.
     */
    public String templateType;
    public String fromName;
    public String toName;
    /**
     * Both adapters hold this same list, and initData fills it in place. Replacing the instance
     * would detach it from the adapters.
     */
    public List<GreetingsTemplateCategoryBean> templates = new ArrayList<>();
    public CategoryPagerAdapter pagerAdapter;
    public GreetingsCategoryNavAdapter categoryAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_greetings_template;
    }

    @Override
    public void initView() {
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public boolean parseIntent() {
        templateType = getIntent().getStringExtra("type");
        fromName = getIntent().getStringExtra("from");
        toName = getIntent().getStringExtra("to");
        return true;
    }

    @Override
    public void setupViews() {
        CommonTitleView titleView = findViewById(R.id.title);
        CommonTitleView.CommonTitleViewBuilder builder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(builder.titleView, R.drawable.btn_back);
        CommonTitleView.applyCenterText(builder.titleView, "选择祝词模板");
        // onBackClicked reacts only to the left icon and ignores other title clicks.
        builder.onClick(this::onBackClicked);
        categoryAdapter = new GreetingsCategoryNavAdapter(activity, templates);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(categoryAdapter);
        magicIndicator.setNavigator(commonNavigator);

        // The pager starts with an empty list, so it shows no pages until initData's success
        // callback notifies it.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), templates, fromName, toName);
        viewPager.setAdapter(pagerAdapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void onBackClicked(View view) {
        if (view.getId() == R.id.comm_title_left) {
            finish();
        }
    }

    @Override
    public void initData() {
        ApiRequest request = new GreetingCategoryListRequest();
        request.addParam("type", templateType);
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<GreetingsTemplateCategoryBean>>() {
            // On error the list stays empty and nothing is shown to the user.
            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onComplete(boolean success) {

            }

            @Override
            public void onSuccess(ResponseDataBean<GreetingsTemplateCategoryBean> data) {
                // addAll appends instead of replacing, so a second successful load would add the
                // categories again. Both adapters are notified because they read this same list.
                templates.addAll(data.getList());
                pagerAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    @Override
    public void initListeners() {
        // categoryAdapter is created in setupViews, so this relies on setupViews running first.
        // Tab clicks move the pager, and ViewPagerHelper keeps the indicator following swipes.
        categoryAdapter.setListener(this::selectPage);
    }

    private void selectPage(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onTemplateSelected(TextContent textContent) {
        // The chosen text is returned to the caller under the "template" extra with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("template", textContent.getContent());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
