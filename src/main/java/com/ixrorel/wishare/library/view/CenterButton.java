/*
 * Provides a clickable text button that draws its text and left icon as one horizontally centered
 * group. Gravity is vertical-only, so content starts at the left and onDraw shifts the canvas
 * right by half the unused width before normal drawing. Compound drawables are wrapped in
 * CenterButtonStateDrawable, which dims them while pressed or disabled. Both setTextColor
 * overloads turn the given color into a ColorStateList with a pressed shade at 70% of the original
 * alpha.
 */
package com.ixrorel.wishare.library.view;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class CenterButton extends AppCompatTextView {
    public CenterButton(Context context) {
        super(context);
        initView(context);
    }

    public CenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setClickable(true);
        // Only vertical centering is set; horizontal centering comes from the translation in
        // onDraw, and adding horizontal gravity here would shift the content twice.
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        // 绑定图标和文字之间的宽度
        int drawablePadding = getCompoundDrawablePadding();
        // Measures the whole text as one line, so the centering assumes single-line text.
        float textWidth = getPaint().measureText(getText().toString());
        int drawableWidth = 0;
        // 计算图标的宽度
        // 左
        if (drawables[0] != null) {
            // Only the left drawable is counted, together with the padding between it and the
            // text.
            drawableWidth += drawables[0].getIntrinsicWidth() + drawablePadding;
        }

        // Shifts by half the leftover width, e.g. width 300, text 100, icon 24 plus padding 8
        // gives (300 - 100 - 32) / 2 = 84 pixels.
        canvas.translate((getWidth() - textWidth - drawableWidth) / 2f, 0);
        super.onDraw(canvas);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    /**
     * Wraps one drawable as its only layer so its opacity can track the button's state.
     */
    public class CenterButtonStateDrawable extends LayerDrawable {

        public CenterButtonStateDrawable(Drawable drawable) {
            super(new Drawable[]{drawable});
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        public boolean onStateChange(int[] stateSet) {
            // Pressed while enabled, or not enabled at all, gives alpha 128; the idle enabled
            // state gives 255. Super still forwards the state to the wrapped layer.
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
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        if (left != null) {
            left = new CenterButtonStateDrawable(left);
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        }
        if (top != null) {
            top = new CenterButtonStateDrawable(top);
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
        }
        if (right != null) {
            right = new CenterButtonStateDrawable(right);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }
        if (bottom != null) {
            bottom = new CenterButtonStateDrawable(bottom);
            bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setTextColor(int textColor) {
        int a = textColor >> 24 & 0xff;
        int r = textColor >> 16 & 0xff;
        int g = textColor >> 8 & 0xff;
        int b = textColor & 0xff;
        float alpha = 0.7f;
        int pressColor = Color.argb((int) (a * alpha), r, g, b);
        super.setTextColor(new ColorStateList(
                new int[][]{
                        {android.R.attr.state_pressed},
                        {}
                },
                new int[]{
                        pressColor,
                        textColor
                }
        ));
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
