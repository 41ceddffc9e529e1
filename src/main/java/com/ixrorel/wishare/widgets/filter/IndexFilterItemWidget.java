/*
 * Abstract base for one filter-group panel: a vertical layout with a header holding the title at
 * index 0 and a wrapping flexbox for options at index 1. Each constructor calls initView, where
 * subclasses extend the layout and where the option cell size they reuse is computed. Subclasses
 * fill the options in setFilterBean, copy view state to FilterManager in applySelection, and clear
 * the views in resetSelection.
 */
package com.ixrorel.wishare.widgets.filter;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import app.bean.FactorGroup;

import app.ui.util.ScreenUtils;
import app.ui.util.DimenUtils;

/**
 * 首页筛选框
 */
public abstract class IndexFilterItemWidget extends LinearLayout {

    /**
     * Null until setFilterBean runs.
     */
    public FactorGroup filterBean;

    public FrameLayout header;

    public TextView title;

    public FlexboxLayout tagContainer;

    public int itemWidth;
    public int itemHeight;

    public IndexFilterItemWidget(Context context) {
        super(context);
        initView(context);
    }

    public IndexFilterItemWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndexFilterItemWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        int screenWidth = ScreenUtils.getDisplayMetrics(context).widthPixels;

        float sidePadding = getResources().getDimension(R.dimen.filter_side_nothingness);

        // Three option cells share the screen width left after the side padding and a further
        // 38dp. For example, a 1080px screen with 48px padding at density 3 gives (1080 - 162 - 1)
        // / 3 = 305px per cell.
        itemWidth = (screenWidth
                - (int) (sidePadding + DimenUtils.dpToPx(context, 38)) - 1) / 3;

        itemHeight = (int) DimenUtils.dpToPx(context, 40);

        setOrientation(VERTICAL);

        header = new FrameLayout(context);
        addView(header, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        title = new TextView(getContext());
        title.setTextSize(18);
        title.setTextColor(getResources().getColor(R.color.color_white));
        header.addView(title, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // 项目容器
        tagContainer = new FlexboxLayout(getContext());
        tagContainer.setFlexWrap(FlexWrap.WRAP);
        LayoutParams containerLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        containerLayoutParams.topMargin = (int) DimenUtils.dpToPx(context, 10);
        // Added after the header, so the container is child 1. The price widget inserts its input
        // row at index 1, which pushes the container to index 2.
        addView(tagContainer, containerLayoutParams);
    }

    /**
     * 是否多选
     *
     * @return 多选则返回true，单选返回false
     */
    public abstract boolean isMultiSelect();

    public abstract void applySelection();

    public abstract void resetSelection();

    public abstract void setFilterBean(FactorGroup filterBean);
}
