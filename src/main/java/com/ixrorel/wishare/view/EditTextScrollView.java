/*
 * A ScrollView that checks its window's visible frame on every global layout and treats a height
 * change of more than 200 px as the soft keyboard opening or closing. When the frame shrinks, it
 * scrolls the focused descendant above the frame's bottom by keyboardOffset and calls
 * keyboardListener.onKeyboardShown. When the frame grows, it clears focusedView and calls
 * onKeyboardHidden. scrollToView runs the same scroll on request. A tap with no vertical movement
 * asks KeyboardHelper to hide the keyboard, and window insets become bottom padding.
 */
package com.ixrorel.wishare.view;

import androidx.annotation.RequiresApi;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.ScrollView;

import app.ui.util.KeyboardHelper;
import app.ui.util.DimenUtils;

/**
 * 当键盘回弹时，自动滚动回当前输入的View显示的区域，而不是回弹到顶部
 *
 */
public class EditTextScrollView extends ScrollView {

    /**
     * Extra pixels added to the scroll distance, so the focused view ends this far above the
     * visible frame's bottom; initView sets it from DimenUtils.dpToPx(context, 8) and setOffset
     * can replace it.
     */
    public int keyboardOffset;
    /**
     * Created on the first tap release in onTouchEvent and reused after that.
     */
    public KeyboardHelper keyboardHelper;

    /**
     * Optional; both notify sites check for null, so leaving it unset only skips the
     * notifications.
     */
    public KeyboardChangeListener keyboardListener;

    public interface KeyboardChangeListener {
        void onKeyboardHidden();

        void onKeyboardShown();
    }

    public void setOffset(int offset) {
        keyboardOffset = offset;
    }

    public EditTextScrollView(Context context) {
        super(context);
        initView(context);
    }

    public EditTextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditTextScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * layoutListener is a field initializer, which Java runs after super() and before the
     * constructor calls this method, so it is already non-null when registered here.
     */
    public final void initView(Context context) {
        keyboardOffset = (int) DimenUtils.dpToPx(context, 8);

        // 添加全局布局监听器
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    // 监听键盘显示/隐藏的全局布局监听器
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Last visible-frame height seen; 0 means nothing has been measured yet, so the first
        // callback only records a baseline.
        public int previousHeight;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();

            // Fills r with the window area not covered by system decorations; its height is what
            // changes when the keyboard appears or goes away.
            getWindowVisibleDisplayFrame(r);

            int screenHeight = r.height();

            // 第一次布局时初始化上一个屏幕高度
            if (previousHeight == 0) {
                previousHeight = screenHeight;
                return;
            }

            // 高度没有变化，不需要处理
            if (previousHeight == screenHeight) {
                return;
            }

            // 高度减小，键盘显示
            if (previousHeight - screenHeight > 200) { // 假设高度变化超过200px认为是键盘弹出
                adjustForKeyboard(r);
                previousHeight = screenHeight;

                // 通知键盘显示
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardShown();
                }
            }
            // 高度增大，键盘隐藏
            else if (screenHeight - previousHeight > 200) { // 假设高度变化超过200px认为是键盘隐藏
                resetScroll(r);
                previousHeight = screenHeight;
                // Forgetting the last view lets scrollToView act again on the same view after the
                // keyboard comes back.
                focusedView = null;

                // 通知键盘隐藏
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardHidden();
                }
            }
        }
    };

    /**
     * Last view scrollToView acted on; repeat calls for it are skipped until the keyboard-hidden
     * branch resets this.
     */
    public View focusedView;

    /**
     * Acts only when the view has focus and differs from the last one handled; the scroll distance
     * itself is computed from findFocus(), not from the view argument.
     */
    public void scrollToView(View view) {
        if (view != null && view != focusedView && view.isFocused()) {
            Rect r = new Rect();
            getWindowVisibleDisplayFrame(r);

            // 调整滚动位置，使当前输入框可见
            scrollFocusedIntoView(r);

            focusedView = view;
        }
    }

    /**
     * 调整滚动位置，使当前输入框可见
     */
    public final void scrollFocusedIntoView(Rect visibleDrawingRect) {

        // This local shadows the focusedView field; the field is neither read nor written here.
        View focusedView = findFocus();

        if (focusedView == null)
            return;

        // 获取焦点View的位置
        int[] location = new int[2];
        focusedView.getLocationInWindow(location);

        // 计算焦点View的底部坐标
        int viewBottom = location[1] + focusedView.getHeight();

        // 计算应该滚动的距离（确保输入框在可视区域内，并留一点缓冲）
        int deltaY = viewBottom - visibleDrawingRect.top - visibleDrawingRect.height() + keyboardOffset;

        // 滚动到正确位置
        if (deltaY + getScrollY() > 0) {
            scrollTo(0, getScrollY() + deltaY);
        }
    }

    /**
     * Y of the last ACTION_DOWN, compared on ACTION_UP to detect a tap.
     */
    public float touchDownY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = ev.getY();
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only an exact zero vertical difference counts as a tap, so any movement keeps the
            // keyboard open; the event still reaches ScrollView afterwards.
            if (ev.getY() - touchDownY == 0) {
                if (keyboardHelper == null) {
                    keyboardHelper = new KeyboardHelper();
                }
                keyboardHelper.hideKeyboard(this);
            }
        }
        return super.onTouchEvent(ev);
    }

    private void adjustForKeyboard(Rect visibleDrawingRect) {
        scrollFocusedIntoView(visibleDrawingRect);
    }

    private void resetScroll(Rect visibleDrawingRect) {
        onKeyboardLayout(visibleDrawingRect);
    }

    public final void onKeyboardLayout(Rect visibleDrawingRect) {
    }

    public void setOnKeyboardChangedListener(KeyboardChangeListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        return super.fitSystemWindows(insets);
    }

    @RequiresApi(api = 20)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Sets bottom padding to the system window inset, replaces any left, top and right padding
        // with 0, and consumes the insets so children do not receive them.
        final int systemWindowInsetBottom = insets.getSystemWindowInsetBottom();
        setPadding(0, 0, 0, systemWindowInsetBottom);
        return insets.consumeSystemWindowInsets();
    }

}
