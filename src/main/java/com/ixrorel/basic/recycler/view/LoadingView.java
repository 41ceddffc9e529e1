/*
 * Load-more footer: a FrameLayout holding a single ProgressBar, 35dp square and centered. Every
 * constructor calls initView, so the bar is added no matter how the view is created.
 */
package com.ixrorel.basic.recycler.view;

import androidx.annotation.RequiresApi;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.ui.util.DimenUtils;

/**
 * 加载更多视图
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The dp size is converted to pixels and truncated to int. Each call adds another ProgressBar
     * at index 0, so this must run only once per instance.
     */
    public final void initView(Context context) {
        int size = (int) DimenUtils.dpToPx(context, 35);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        addView(new ProgressBar(context), 0, params);
    }
}
