/*
 * Shows the active filters as a row of removable tags, built by refreshTags from FilterManager's
 * current state. The row holds an optional price-range tag followed by one tag per selected
 * factor. Tapping a tag removes it from the row, clears the matching state in FilterManager (the
 * price range or that factor's selection) and posts a FilterChangedEvent(true) on the default
 * EventBus. Tag height and padding come from loadDimens, which each constructor calls before any
 * tag can be created.
 */
package com.ixrorel.wishare.widgets.filter;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.Button;

import java.util.List;

import app.bean.Factor;
import app.bean.FactorGroup;

import event.FilterChangedEvent;

import app.ui.util.DimenUtils;

import app.data.NumberFormatter;

import org.greenrobot.eventbus.EventBus;

import manager.FilterManager;

/**
 * 首页筛选框-已选展示
 */
public class IndexFilterDisplayItemWidget extends LinearLayout {

    public int tagHeight;

    public int tagPadding;

    public IndexFilterDisplayItemWidget(Context context) {
        super(context);
        loadDimens(context);
    }

    public IndexFilterDisplayItemWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadDimens(context);
    }

    public IndexFilterDisplayItemWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDimens(context);
    }

    /**
     * Serves the price tag: any tap resets the range to 0 and 0, which refreshTags treats as no
     * price filter.
     */
    private void onTagRemoved(View tag) {
        removeView(tag);
        FilterManager.getInstance().setPriceRange(0, 0);

        EventBus.getDefault().post(new FilterChangedEvent(true));
    }

    @Override
    public void addView(View child) {
        // Only this one-argument overload applies tag sizing and the 10dp gap. refreshTags adds
        // its spacer through the two-argument form, so the spacer keeps its own 16dp width.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, tagHeight);
        layoutParams.leftMargin = (int) DimenUtils.dpToPx(getContext(), 10);
        super.addView(child, layoutParams);
    }

    public final View createTagView(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(0xFFEFD09E);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(13);
        button.setPadding(tagPadding, 0, tagPadding, 0);
        button.setBackgroundResource(R.drawable.shape_bg_page_index_filter_item);
        button.setCompoundDrawablePadding((int) DimenUtils.dpToPx(getContext(), 10));
        // Places the delete icon to the right of the label, 10dp from the text.
        button.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                getResources().getDrawable(R.drawable.icon_index_filter_delete),
                null);
        return button;
    }

    public final View createFilterTag(Factor factor) {
        View view = createTagView(factor.getFactorName());
        view.setOnClickListener(new RemoveTagListener(factor));
        return view;
    }

    /**
     * 创建价格筛选显示
     *
     * @param minPrice 最低价格
     * @param maxPrice 最高价格
     * @return 显示视图
     */
    public final View createPriceTag(int minPrice, int maxPrice) {
        View view = createTagView(NumberFormatter.formatRange(minPrice, maxPrice));
        view.setOnClickListener(this::onTagRemoved);
        return view;
    }

    public void loadDimens(Context context) {
        tagPadding = (int) DimenUtils.dpToPx(context, 12);
        tagHeight = (int) DimenUtils.dpToPx(context, 34);
    }

    public void refreshTags() {
        // The row is rebuilt from scratch on each call, so tags are never duplicated across
        // refreshes.
        removeAllViews();
        FilterManager filterManager = FilterManager.getInstance();
        int[] priceRange = filterManager.getPriceRange();
        int minPrice = priceRange[0], maxPrice = FilterManager.instance.getPriceRange()[1];
        // Either bound being positive shows the tag, so a minimum of 0 with a maximum of 500 still
        // gets a tag. Both bounds at 0 means there is no price filter.
        if (minPrice > 0 || maxPrice > 0) {
            addView(createPriceTag(minPrice, maxPrice));
        }
        List<FactorGroup> filterGroupList = FilterManager.instance.getFilterGroups();
        int selectedCount = 0;
        for (int i = 0; i < filterGroupList.size(); ++i) {
            FactorGroup group = filterGroupList.get(i);
            if (group.getFactorList() == null) continue;
            for (Factor item : group.getFactorList()) {
                if (!FilterManager.instance.isSelected(item.getFactorId())) continue;

                // Only groups of type 1 or 2 get tags, but every selected factor is counted. A
                // selected factor of another type can therefore trigger the spacer without a tag
                // of its own.
                if (group.getType() == 1 || group.getType() == 2) {
                    addView(createFilterTag(item));
                }

                selectedCount += 1;
            }
        }
        // 如果有任意筛选项选中了，则添加一个固定宽度的占位视图
        if (selectedCount > 0) {
            // The price tag is not counted, so a row holding only a price tag gets no spacer.
            View pendingView = new View(getContext());
            LayoutParams layoutParams = new LayoutParams((int) DimenUtils.dpToPx(getContext(), 16), tagHeight);
            addView(pendingView, layoutParams);
        }
    }

    /**
     * Keeps the factor its tag stands for, so each listener instance serves exactly one tag.
     */
    public class RemoveTagListener implements OnClickListener {

        public Factor item;

        public RemoveTagListener(Factor item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The trailing spacer is left in place and goes away only on the next refreshTags.
            removeView(view);
            FilterManager.getInstance().unselect(item.getFactorId());

            EventBus.getDefault().post(new FilterChangedEvent(true));
        }
    }
}
