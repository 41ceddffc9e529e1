/*
 * Top bar that fades in a title and a dark background as a scrolling offset passes a threshold.
 * initView fixes the threshold and range in pixels from screen size and dp. onOffsetChanged maps
 * each offset to an alpha from 0 to 1 and applies it to both the title and the background.
 * Status-bar padding comes from TopNavigationLayout.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixrorel.wishare.R;

import app.ui.util.DimenUtils;
import app.ui.util.ScreenUtils;

import widget.offset.OffsetListener;

public class ShopTopBarWidget extends TopNavigationLayout implements OffsetListener {

    public int scrollRange;// 偏移范围
    public float scrollThreshold;// 偏移阈值

    public TextView titleView; // 标题

    public ShopTopBarWidget(@NonNull Context context) {
        this(context, null);
    }

    public ShopTopBarWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopTopBarWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(@NonNull Context context) {

        scrollRange = (int) DimenUtils.dpToPx(context, 50);
        // Half the screen height minus 70dp; e.g. a 1920px-tall screen at density 3 gives 960 -
        // 210 = 750.
        scrollThreshold = (ScreenUtils.getDisplayMetrics(context).heightPixels >> 1) - (int) DimenUtils.dpToPx(context, 70);
        // 布局
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_shop_top_bar, this);

        titleView = findViewById(R.id.tv_title);
    }

    @Override
    public void onOffsetStart(int offset) {

    }

    @Override
    public void onOffsetChanged(int offset) {
        // With range 150 (50dp at density 3) and threshold 750, offset 825 gives 0.5: the title is
        // at half opacity and the background alpha is 127.
        float alpha = (offset - scrollThreshold) / scrollRange;

        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }

        if (titleView.getAlpha() != alpha) {
            titleView.setAlpha(alpha);
            setBackgroundColor(Color.argb((int) (alpha * 255), 14, 14, 19));
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
