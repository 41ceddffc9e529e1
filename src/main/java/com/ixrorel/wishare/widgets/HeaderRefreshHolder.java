/*
 * Pull-to-refresh header that holds a single loading icon. As the offset grows, the header slides
 * down into view and the icon turns; a state value starts or stops a load animation. initView runs
 * in every constructor and fixes the full pull distance at 70dp. It also loads the icon and
 * animation that setOffset and addOffset then use.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrorel.wishare.R;

import widget.offset.OffsetController;

import app.ui.util.DimenUtils;

public class HeaderRefreshHolder extends FrameLayout implements OffsetController {
    // loading view
    public ImageView loadingView;
    public Animation loadingAnimation;

    /**
     * The pull distance in pixels at which the icon has made one full turn; it is set once in
     * initView.
     */
    public int maxOffset = 0;

    public HeaderRefreshHolder(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HeaderRefreshHolder(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderRefreshHolder(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public int getOffset() {
        // Reports the fixed maxOffset, not the offset last passed to setOffset.
        return maxOffset;
    }

    @Override
    public void setOffset(int offset) {
        // Rotation follows the pull only below maxOffset. For example, with maxOffset 210 and
        // offset 105, the icon turns 105 / 210 * 360 = 180 degrees. At or past maxOffset it keeps
        // its last angle.
        if (offset < maxOffset) {
            loadingView.setRotation(offset * 1f / maxOffset * 360);
        }
        // At offset 0 the header sits its own full height above its layout spot, and each pixel of
        // offset moves it one pixel down.
        setTranslationY(-getHeight() + offset);
    }

    @Override
    public void addOffset(int state) {
        // State 2 starts the loading animation and state 0 clears it; any other state leaves the
        // icon as it is.
        switch (state) {
            case 2:
                loadingView.startAnimation(loadingAnimation);
                break;
            case 0:
                loadingView.clearAnimation();
                break;
        }
    }

    public final void initView(Context context) {
        maxOffset = (int) DimenUtils.dpToPx(context, 70);
        loadingView = new ImageView(context);
        loadingView.setImageResource(R.drawable.icon_refresh_loading);
        loadingView.setScaleType(ImageView.ScaleType.CENTER);
        addView(loadingView);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
    }
}
