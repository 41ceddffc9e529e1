/*
 * Pull-to-refresh header that implements OffsetController for RefreshLayout. The layout passes the
 * current pull distance to setOffset, reads the trigger distance from getOffset, and reports state
 * changes through addOffset. While the pull is shorter than the trigger distance, the icon rotates
 * in proportion to it, and the whole header slides down so that its bottom edge follows the pull.
 * State 2 starts the loading animation on the icon and state 0 clears it.
 */
package com.ixrorel.basic.refresh;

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

/**
 * 自定刷新头部
 */
public class HeaderRefreshHolder extends FrameLayout implements OffsetController {

    /**
     * Set to 70dp in pixels by initView; it is the divisor in setOffset, so it must be nonzero by
     * the first call.
     */
    public int triggerDistance = 0;
    public ImageView imageView;
    public Animation animation;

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
    public void setOffset(int offset) {
        // Example: with a trigger of 210px, an offset of 105 gives a 180° rotation. At or beyond
        // the trigger, the rotation keeps its last value.
        if (offset < triggerDistance) {
            imageView.setRotation((float) offset / triggerDistance * 360);
        }
        // For a header 300px high, offset 0 gives translationY -300, fully hidden above; offset
        // 300 gives 0.
        this.setTranslationY(-getHeight() + offset);
    }

    public final void initView(Context context) {
        triggerDistance = (int) DimenUtils.dpToPx(context, 70);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_refresh_loading);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(imageView);
        animation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
    }

    @Override
    public int getOffset() {
        return triggerDistance;
    }

    /**
     * State 1, which RefreshLayout.setRefreshing sends, falls through to default and changes
     * nothing.
     */
    @Override
    public void addOffset(int state) {
        switch (state) {
            case 0:
                imageView.clearAnimation();
                break;
            case 2:
                imageView.startAnimation(animation);
                break;
            default:
                break;
        }
    }
}
