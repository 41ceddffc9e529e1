/*
 * "No more" footer: a FrameLayout holding one gray, 13-unit TextView with fixed text, laid out
 * full width and 50dp tall. Every constructor calls initView, so the text is added no matter how
 * the view is created.
 */
package com.ixrorel.basic.recycler.view;

import androidx.annotation.RequiresApi;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.util.DimenUtils;

/**
 * 没有更多
 */
public class NoMoreView extends FrameLayout {

    public NoMoreView(Context context) {
        super(context);
        initView(context);
    }

    public NoMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NoMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * setTextSize(int) is interpreted in sp. The TextView is inserted at index 0, behind any
     * children added later, and each call adds another TextView.
     */
    public final void initView(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) DimenUtils.dpToPx(context, 50));
        params.gravity = Gravity.CENTER;
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setText("没有更多了");
        textView.setTextSize(13);
        addView(textView, 0, params);
    }
}
