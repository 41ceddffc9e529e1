/*
 * An EditText that shows a clear icon in its right drawable slot only while it has focus and holds
 * text. Releasing a touch over that icon empties the field. The attribute-set constructor also
 * applies a bundled font and, 500 ms later, takes focus and forces the soft keyboard open.
 */
package com.ixrorel.wishare.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixrorel.wishare.R;

public class EditTextWithClear extends AppCompatEditText {

    public static final int DRAWABLE_LEFT = 0;
    public static final int DRAWABLE_TOP = 1;
    public static final int DRAWABLE_RIGHT = 2;
    public static final int DRAWABLE_BOTTOM = 3;

    /**
     * Loaded only in the two-argument constructor; an instance built with the one-argument
     * constructor keeps it null, so no icon is shown.
     */
    public Drawable clearIcon;

    public EditTextWithClear(Context context) {
        super(context);

    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Bold.otf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearIcon = getResources().getDrawable(R.drawable.iv_edit_clear_black);
        // Posted to a Handler on the current thread, so the focus request and the keyboard toggle
        // run after the constructor has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 500);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction,
                               Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focus changes and text changes both recompute visibility, so the icon shows only while
        // both hold.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int after) {
        super.onTextChanged(s, start, before, after);
        setClearIconVisible(this.hasFocus() && s.length() > 0);
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only index 2, the DRAWABLE_RIGHT slot.
     */
    private void setClearIconVisible(boolean visible) {
        // 显示与隐藏两种Drawable
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1],
                visible ? clearIcon : null, getCompoundDrawables()[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Drawable drawable = getCompoundDrawables()[DRAWABLE_RIGHT];
                // The hit area runs leftward from the right padding edge by the icon's width; e.g.
                // width 600, right padding 20 and an icon 48 wide give x from 532 to 580.
                if (drawable != null && event.getX() <= (getWidth() - getPaddingRight()) && event.getX() >= (getWidth() - getPaddingRight() - drawable.getBounds().width())) {
                    setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The touch is always passed on, so focus and cursor placement still happen after
        // clearing.
        return super.onTouchEvent(event);
    }
}
