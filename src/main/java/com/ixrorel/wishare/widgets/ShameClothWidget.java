/*
 * Covers its area with a centered UnlockPriceWidget and forwards control calls to it: reset starts
 * the query animation, refresh stops the animation, and setActionListener passes the unlock
 * listener through. fadeOut hides the whole cover with a short alpha animation.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.animation.SimpleAnimatorListener;

import app.ui.util.DimenUtils;

/**
 * 遮羞布
 */
public class ShameClothWidget extends FrameLayout {

    public UnlockPriceWidget priceWidget;

    public ShameClothWidget(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ShameClothWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShameClothWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The width matches the parent, so the price widget spans the cover's width minus 20dp on
        // each side.
        layoutParams.leftMargin = layoutParams.rightMargin = (int) DimenUtils.dpToPx(context, 20.0f);
        layoutParams.gravity = Gravity.CENTER;
        priceWidget = new UnlockPriceWidget(context);
        addView(priceWidget, layoutParams);
    }

    public void reset() {
        priceWidget.startQueryAnimation();
    }

    public void refresh() {
        priceWidget.stopAnimation();
    }

    public void setActionListener(UnlockPriceWidget.OnUnlockListener actionListener) {
        priceWidget.setActionListener(actionListener);
    }

    /**
     * Animates alpha from 1 to 0 over 250ms, then sets the view INVISIBLE and restores alpha to 1.
     * A later setVisibility(VISIBLE) therefore shows the cover fully opaque rather than
     * transparent. INVISIBLE keeps the cover's layout space.
     */
    public void fadeOut() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        objectAnimator.setDuration(250);
        objectAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                setAlpha(1.0f);
            }
        });
        objectAnimator.start();
    }
}
