/*
 * Provides a clickable TextView whose compound drawables dim while pressed or disabled and whose
 * text color gains a pressed shade. setCompoundDrawables wraps each non-null side in
 * ButtonStateDrawable, which changes its own alpha as the view's drawable state changes.
 * setTextColor rebuilds the given list into a fixed seven-entry ColorStateList. Backgrounds pass
 * through unwrapped.
 */
package com.ixrorel.wishare.library.view;

import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class Button extends TextView {
    public Button(Context context) {
        super(context);
        initView(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Makes the view clickable so touches produce the pressed state that the drawables and text
     * color react to.
     */
    public final void initView(Context context) {
        setClickable(true);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        if (left != null) {
            left = new ButtonStateDrawable(left);
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        }
        if (top != null) {
            top = new ButtonStateDrawable(top);
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
        }
        if (right != null) {
            right = new ButtonStateDrawable(right);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }
        if (bottom != null) {
            bottom = new ButtonStateDrawable(bottom);
            bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Holds one drawable as its only layer so its opacity can follow the host view's state.
     */
    public class ButtonStateDrawable extends LayerDrawable {

        public ButtonStateDrawable(Drawable drawable) {
            super(new Drawable[]{drawable});
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        public boolean onStateChange(int[] stateSet) {
            // Pressed while enabled, or any state without enabled, gives half opacity (128 of
            // 255); otherwise full. Calling super still passes the state to the wrapped layer.
            boolean enabled = false;
            boolean pressed = false;
            for (int state : stateSet) {
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;
            }
            if (enabled && pressed)
                setAlpha(128);
            else if (!enabled)
                setAlpha(128);
            else
                setAlpha(255);
            return super.onStateChange(stateSet);
        }
    }


    @Override
    public void setTextColor(ColorStateList color) {
        int a = color.getDefaultColor() >> 24 & 0xff;
        int r = color.getDefaultColor() >> 16 & 0xff;
        int g = color.getDefaultColor() >> 8 & 0xff;
        int b = color.getDefaultColor() & 0xff;
        int defaultColor = color.getDefaultColor();
        int pressColor = color.getColorForState(new int[]{android.R.attr.state_pressed}, 0);
        if (defaultColor == pressColor)
            pressColor = Color.argb((int) (a * 0.7f), r, g, b);
        int selectColor = color.getColorForState(new int[]{android.R.attr.state_selected}, defaultColor);
        int enableColor = color.getColorForState(new int[]{android.R.attr.state_enabled}, defaultColor);
        int unCheckColor = color.getColorForState(new int[]{-android.R.attr.state_checkable}, pressColor);
        int checkColor = color.getColorForState(new int[]{android.R.attr.state_checked}, defaultColor);
        int unSelectColor = color.getColorForState(new int[]{-android.R.attr.state_selected}, defaultColor);
        // ColorStateList uses the first matching state set, so pressed wins over selected,
        // selected over enabled, and the empty set last catches everything else.
        super.setTextColor(new ColorStateList(
                new int[][]{
                        {android.R.attr.state_pressed},
                        {android.R.attr.state_selected},
                        {android.R.attr.state_enabled},
                        {-android.R.attr.state_checkable},
                        {android.R.attr.state_checked},
                        {-android.R.attr.state_selected},
                        {}
                },
                new int[]{
                        pressColor,
                        selectColor,
                        enableColor,
                        unCheckColor,
                        checkColor,
                        unSelectColor,
                        defaultColor
                }
        ));
    }
}
