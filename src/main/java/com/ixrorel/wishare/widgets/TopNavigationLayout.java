/*
 * A ConstraintLayout base that pushes its content below the status bar. Every constructor reaches
 * the three-argument one, which installs an inset listener that turns the top system inset into
 * top padding. ShopTopBarWidget builds on it.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.wishare.R;

public class TopNavigationLayout extends ConstraintLayout {

    public TopNavigationLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public TopNavigationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopNavigationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnApplyWindowInsetsListener(this::onApplyInsets);
    }

    /**
     * 窗口内嵌监听
     *
     * @param v      ｜ 监听对像
     * @param insets ｜ 窗口内嵌数据
     * @return 窗口内嵌数据
     */
    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        // A nonzero top padding, from XML or a previous pass, is left as is; left, right and
        // bottom padding are reset to 0.
        if (getPaddingTop() == 0) {
            setPadding(0, getStatusBarHeight(insets), 0, 0);
        }
        return insets;
    }

    /**
     * 获取状态栏的高度
     *
     * @return 高度数值
     */
    public final int getStatusBarHeight(WindowInsets insets) {
        //如果是30及以上的安卓版本
        if (Build.VERSION.SDK_INT >= 30 && insets != null) {
            //就这个方法
            return insets.getInsets(WindowInsets.Type.systemBars()).top;
        }

        //获取status_bar_height资源的
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to the app's page_padding_top when the platform dimen is not found.
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId)
                : getResources().getDimensionPixelSize(R.dimen.page_padding_top);
    }
}
