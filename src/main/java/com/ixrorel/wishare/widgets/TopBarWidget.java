/*
 * Builds a 50dp top bar in code, with a centered single-line title and an optional back button on
 * the start edge. init registers the inset listener, sizes the bar, adds the title, then reads
 * attributes for the back button and title text. Back clicks are debounced for 500 ms and
 * forwarded by reflection to a public onClick(View) found on the view's context chain.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.ImageButton;

import java.lang.reflect.Method;

import app.ui.util.DimenUtils;

public class TopBarWidget extends ConstraintLayout {

    public static final long DEBOUNCE_MS = 500;

    /**
     * Time of the last accepted back click, kept on the bar rather than the listener; 0 lets the
     * first click through.
     */
    public long lastClickTime = 0;

    public int buttonSize;
    public int barHeight;

    public ImageButton backButton; // 返回按钮

    public TextView titleView;

    public TopBarWidget(Context context) {
        super(context);
        init(context, null);
    }

    public TopBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 窗口内嵌监听
     *
     * @param v      ｜ 监听对像
     * @param insets ｜ 窗口内嵌数据
     * @return 窗口内嵌数据
     */
    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        // Padding is set only while the top padding is 0, so padding from XML or from an earlier
        // inset pass is kept; the other three sides are set to 0.
        if (getPaddingTop() == 0) {
            setPadding(0, getStatusBarHeight(insets), 0, 0);
        }
        return insets;
    }

    /**
     * 初始化返回按钮
     */
    public final void initBackButton() {
        // The null check keeps a single back button if this is called more than once.
        if (backButton == null) {

            // 创建返回按钮
            backButton = new ImageButton(getContext());
            backButton.setId(R.id.btn_back);
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
            // 30dp wide and buttonSize tall, so buttonSize must be set before this runs; parent id
            // 0 pins the button to the start, top and bottom.
            LayoutParams params = new LayoutParams((int) DimenUtils.dpToPx(getContext(), 30), buttonSize);
            params.startToStart = 0;
            params.topToTop = 0;
            params.bottomToBottom = 0;
            addView(backButton, params);

            // 设置点击
            backButton.setOnClickListener(new DebouncedClickListener(backButton));
        }
    }

    public final void init(@NonNull Context context, @Nullable AttributeSet attrs) {

        setOnApplyWindowInsetsListener(this::onApplyInsets);

        buttonSize = barHeight = (int) DimenUtils.dpToPx(context, 50);

        // 初始化标题框
        titleView = new TextView(getContext());
        titleView.setId(R.id.tv_title);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setMaxEms(12);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.startToStart = 0;
        params.endToEnd = 0;
        params.topToTop = 0;
        params.bottomToBottom = 0;

        addView(titleView, params);

        // 读取属性
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TopBarWidget);
            // The back button is added unless the boolean at styleable index 0 is true; without
            // attrs it is always added.
            if (!array.getBoolean(0, false)) {
                initBackButton();
            }
            String title = array.getString(3);
            // 设置标题
            if (title != null && title.length() > 0) {
                setTitle(title);
            }
            array.recycle();
        } else {
            initBackButton();
        }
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
        // Before API 30 or without insets, the platform status_bar_height dimen is used;
        // getIdentifier returns 0 when it is absent, which selects the app's page_padding_top.
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId)
                : getResources().getDimensionPixelSize(R.dimen.page_padding_top);
    }

    /**
     * 设置标题
     *
     * @param title CharSequence 字符串
     */
    public void setTitle(@NonNull CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 防抖点击
     */
    public class DebouncedClickListener implements View.OnClickListener {
        public final View view;
        public Method clickMethod;
        public Context clickTarget;

        public DebouncedClickListener(@NonNull View view) {
            this.view = view;
        }

        /**
         * 查找点击事件
         *
         * @param context ｜ 上下文
         */
        public final void findClickMethod(@Nullable Context context) {

            // Walks from the given context through each ContextWrapper's base context; the first
            // non-restricted one with a public onClick(View), inherited ones included, is cached
            // along with its target.
            Context current = context;

            while (current != null) {
                try {
                    if (!current.isRestricted()) {
                        // 缓存结果
                        clickMethod = current.getClass().getMethod("onClick", View.class);
                        clickTarget = current;
                        return;
                    }
                } catch (NoSuchMethodException ignored) {
                }
                // A context that lacks the method or is restricted is unwrapped; reaching a
                // non-wrapper ends the walk with nothing cached.
                current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
            }
        }

        @Override
        public void onClick(@NonNull View v) {
            // 限流
            long currentTime = System.currentTimeMillis();
            // For clicks at 1000 ms and 1300 ms, the second is dropped; one at 1600 ms passes
            // because 600 ≥ 500, since only accepted clicks update lastClickTime.
            if (currentTime - lastClickTime < DEBOUNCE_MS) {
                return;
            }
            lastClickTime = currentTime;

            // The lookup runs once, lazily on the first accepted click, and its result is reused.
            if (clickMethod == null) {
                findClickMethod(view.getContext());
            }
            try {
                // Any exception here is printed instead of being thrown out of onClick.
                clickMethod.invoke(clickTarget, v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
