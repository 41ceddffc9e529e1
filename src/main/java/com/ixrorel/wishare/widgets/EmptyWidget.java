/*
 * Shows a vertical, centered placeholder with an icon and a message for either an empty data state
 * or a lost network, with an optional refresh button below them. Each constructor builds the three
 * children through initView. setState picks showEmpty or showNoNetwork, which swap the icon and
 * text and may reveal the button. Taps on the button go to the listener given to
 * setOnRefreshClickListener.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.Button;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.ui.util.DimenUtils;

/**
 * 空页面
 */
public class EmptyWidget extends LinearLayout {

    public ImageView iconView;
    public TextView messageView;
    public Button refreshButton;
    public Context context;

    /**
     * Receives refresh taps; while it is null, onRefreshClicked does nothing.
     */
    public OnRefreshClickListener refreshListener;

    public EmptyWidget(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public EmptyWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 刷新按钮被点击事件
     *
     * @param view 刷新按钮
     */
    private void onRefreshClicked(View view) {
        if (refreshListener != null) {
            refreshListener.onRefreshClick();
        }
    }

    /**
     * 设置空布局显示状态
     *
     * @param state      要显示的状态 {@link EmptyState#TYPE_EMPTY} {@link EmptyState#TYPE_NO_NETWORK}
     * @param hasRefresh 是否有刷新按钮
     */
    public void setState(int state, boolean hasRefresh) {
        // Values other than the two EmptyState constants are ignored, leaving the current icon,
        // text and button as they are.
        if (state == EmptyState.TYPE_EMPTY) {
            showEmpty(hasRefresh);
        } else if (state == EmptyState.TYPE_NO_NETWORK) {
            showNoNetwork(hasRefresh);
        }
    }

    /**
     * 初始化 view
     *
     * @param context 上下文参数
     */
    public final void initView(Context context) {
        // The children are added in the order icon, message, button, so they stack top to bottom
        // in this vertical layout.
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // 图标
        iconView = new ImageView(context);
        addView(iconView);

        // 消息文本
        messageView = new TextView(context);
        // White at alpha 128 of 255, so the message is about half transparent.
        messageView.setTextColor(Color.argb(128, 0xff, 0xff, 0xff));
        messageView.setTextSize(15);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);

        // 刷新
        refreshButton = new Button(context);
        refreshButton.setText("刷新");
        refreshButton.setTextColor(getResources().getColor(R.color.color_rich_gold));
        refreshButton.setGravity(Gravity.CENTER);
        refreshButton.setBackgroundResource(R.drawable.btn_index_network_refresh);
        refreshButton.setTextSize(15);
        refreshButton.setOnClickListener(this::onRefreshClicked);
        // The button starts hidden. Only showEmpty or showNoNetwork with hasRefresh true makes it
        // visible.
        refreshButton.setVisibility(GONE);

        // The button is a fixed 114dp by 40dp and sits 50dp below the message. Each size goes
        // through dpToPx and is truncated to int.
        LayoutParams layoutParams = new LayoutParams(
                (int) DimenUtils.dpToPx(context, 114),
                (int) DimenUtils.dpToPx(context, 40)
        );
        layoutParams.topMargin = (int) DimenUtils.dpToPx(context, 50);
        addView(refreshButton, layoutParams);
    }

    /**
     * 显示网络异常
     *
     * @param hasRefresh 是否显示刷新按钮
     */
    public final void showNoNetwork(boolean hasRefresh) {
        iconView.setImageResource(R.drawable.image_network_disable);
        messageView.setText("这么重要的时刻怎么可以没网");
        // With hasRefresh false the button's visibility is not touched, so a button shown by an
        // earlier call stays visible.
        if (hasRefresh) {
            refreshButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 显示数据为空
     *
     * @param hasRefresh 是否显示刷新按钮
     */
    public final void showEmpty(boolean hasRefresh) {
        iconView.setImageResource(R.drawable.iv_empty);
        messageView.setText("空空如也");
        // Same rule as showNoNetwork: only a true hasRefresh changes the button, and only to make
        // it visible.
        if (hasRefresh) {
            refreshButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置刷新按钮被点击后的监听器
     *
     * @param refreshListener 刷新监听器
     */
    public void setOnRefreshClickListener(OnRefreshClickListener refreshListener) {
        // Replaces any earlier listener. Passing null stops refresh taps from being forwarded.
        this.refreshListener = refreshListener;
    }

    /**
     * 可选状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmptyState {
        // 数据为空
        int TYPE_EMPTY = 1;
        // 网络不可用
        int TYPE_NO_NETWORK = 2;
    }

    /**
     * 刷新按钮被点击监听
     */
    public interface OnRefreshClickListener {
        /**
         * Called once per refresh-button tap while this listener is set.
         */
        void onRefreshClick();
    }
}
