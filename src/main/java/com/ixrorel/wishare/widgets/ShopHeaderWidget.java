/*
 * Lays out a shop's detail header vertically: name, comma-separated tags shown as bordered chips
 * in a flexbox, introduction, order-cycle tip, score, and a list of product cards. setBean fills
 * each text part from a ShopBean and shows or hides it. setProducts appends one
 * ShopHeaderProductWidget per product. Each card receives the buy listener only when it is
 * created, so setOnBuyListener must be called before setProducts for the cards to get it.
 */
package com.ixrorel.wishare.widgets;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.DurationFormatter;

import app.ui.util.DimenUtils;
import app.ui.util.ScreenUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.beans.ShopBean;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;
import java.util.Locale;

/**
 * 店铺详情内容显示
 */
public class ShopHeaderWidget extends LinearLayout {

    public TextView nameView, introView, tipsView;
    public ShopScoreDisplayWidget scoreWidget;
    public LinearLayout productList;
    public FlexboxLayout tagLayout;
    public ShopHeaderProductWidget.OnBuyListener buyListener;

    public ShopHeaderWidget(Context context) {
        super(context);
        initView(context);
    }

    public ShopHeaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopHeaderWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The listener is set before the product, so the card is returned fully wired.
     */
    public final ShopHeaderProductWidget createProductView(ProductBean product) {
        ShopHeaderProductWidget productWidget = new ShopHeaderProductWidget(getContext());
        productWidget.setOnBuyListener(buyListener);
        productWidget.setProduct(product);
        return productWidget;
    }

    /**
     * Each tag becomes a 13sp white TextView with 5dp side padding, 1dp bottom padding and a 3dp
     * margin on every side. Adjacent chips therefore end up 6dp apart.
     */
    public final void addTags(String[] tags) {
        int tagHPadding = (int) DimenUtils.dpToPx(getContext(), 5.0f);
        int tagVPadding = (int) DimenUtils.dpToPx(getContext(), 1.0f);
        int tagMargin = (int) DimenUtils.dpToPx(getContext(), 3.0f);
        for (String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setTextSize(13);
            tagView.setTextColor(0xFFFFFFFF);
            tagView.setText(tag);
            tagView.setPadding(tagHPadding, 0, tagHPadding, tagVPadding);
            tagView.setBackgroundResource(R.drawable.shape_stroke_tag);
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = layoutParams.rightMargin = layoutParams.topMargin = layoutParams.leftMargin = tagMargin;
            tagLayout.addView(tagView, layoutParams);
        }
    }

    public final void initView(Context context) {
        setOrientation(VERTICAL);
        // When a navigation bar is present, the real display metrics are used; these include the
        // bar's area in the height.
        DisplayMetrics displayMetrics = ScreenUtils.hasNavigationBar(context)
                ? ScreenUtils.getRealMetrics(context)
                : ScreenUtils.getDisplayMetrics(context);
        int defaultPadding = (int) DimenUtils.dpToPx(context, 7.0f);
        // The top padding is four sevenths of the screen height, which pushes the content toward
        // the lower part of the screen. For a screen 2240px high this is 1280px.
        setPadding(
                defaultPadding,
                displayMetrics.heightPixels * 4 / 7,
                defaultPadding,
                defaultPadding);
        // 创建布局
        LayoutInflater.from(context).inflate(R.layout.widget_shop_header, this, true);
        productList = findViewById(R.id.layout_product_list);
        // Requires the inflated product list to already have a LayoutTransition. Enabling CHANGING
        // also animates size changes of existing cards, such as a description expanding.
        productList.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // 初始化视图
        nameView = findViewById(R.id.tv_name);
        tagLayout = findViewById(R.id.flex_layout);
        introView = findViewById(R.id.tv_introduction);
        scoreWidget = findViewById(R.id.widget_score_display);
        tipsView = findViewById(R.id.tv_tips);
    }

    /**
     * The visibility check skips the call when tv_tag is already visible.
     */
    public void showTagView() {
        View tagView = findViewById(R.id.tv_tag);
        if (tagView.getVisibility() != VISIBLE) {
            tagView.setVisibility(VISIBLE);
        }
    }

    public void setBean(ShopBean shopBean) {
        if (!TextUtils.isEmpty(shopBean.getName())) {
            nameView.setText(shopBean.getName());
            nameView.setVisibility(VISIBLE);
        } else {
            nameView.setVisibility(GONE);
        }
        String[] tags = null;
        if (!TextUtils.isEmpty(shopBean.getTags())) {
            // Example: "a,b" produces two chips.
            tags = shopBean.getTags().split(",");
        }
        // Cleared first, so calling setBean again replaces the chips instead of adding to them.
        tagLayout.removeAllViews();
        if (tags != null && tags.length > 0) {
            tagLayout.setVisibility(VISIBLE);
            addTags(tags);
        } else {
            tagLayout.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(shopBean.getIntroduction())) {
            introView.setText(shopBean.getIntroduction());
            introView.setVisibility(VISIBLE);
        } else {
            introView.setVisibility(GONE);
        }
        // The tip appears only for a positive cycle, formatted by DurationFormatter.
        if (shopBean.getProductCycle() > 0) {
            tipsView.setText(String.format(Locale.CHINA,
                    "接单周期 最快%s内", DurationFormatter.formatDuration(shopBean.getProductCycle())));
            tipsView.setVisibility(VISIBLE);
        } else {
            tipsView.setVisibility(GONE);
        }
        // 店铺评分
        if (shopBean.getAverageScore() > 0) {
            scoreWidget.setScore(shopBean.getAverageScore(), shopBean.getCommentCount());
        } else {
            scoreWidget.setVisibility(GONE);
        }
    }

    public void setProducts(List<ProductBean> products) {
        int defaultMargin = (int) DimenUtils.dpToPx(getContext(), 8.0f);
        // Appends to productList without clearing it. The first card gets no top margin and each
        // later card gets 8dp, so cards are separated by 8dp.
        for (int i = 0, len = products.size(); i < len; i++) {
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.topMargin = (i == 0) ? 0 : defaultMargin;
            productList.addView(createProductView(products.get(i)), layoutParams);
        }
    }

    public void setOnBuyListener(ShopHeaderProductWidget.OnBuyListener buyListener) {
        this.buyListener = buyListener;
    }
}
