/*
 * Pull-to-refresh container that acts as the NestedScrollingParent of a RecyclerView. scrollOffset
 * holds the pull as a non-positive number: 0 at rest and -N when pulled N pixels. Every change
 * goes through applyOffset, which moves the header, shifts the list and notifies the
 * ScrollOffsetHelper. refreshState moves from 0 (idle) to 1 (dragging) to 2 (refreshing), and back
 * to 0 when a reset animation ends. setViewHolder and setRecyclerView must be called before any
 * nested scroll or setRefreshing, because applyOffset uses both without null checks.
 */
package com.ixrorel.basic.refresh;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.SimpleAnimatorListener;

import offset.OnRefreshListener;
import widget.offset.ScrollOffsetHelper;
import widget.offset.OffsetController;

/**
 * 下拉刷新
 */
public class RefreshLayout extends FrameLayout implements NestedScrollingParent {

    public ScrollOffsetHelper scrollHelper;
    /**
     * Non-positive pull distance; it is negated whenever it is passed to applyOffset.
     */
    public int scrollOffset;
    /**
     * 0 means idle, 1 means dragging or settling back, and 2 means refreshing.
     */
    public int refreshState = 0;
    public OnRefreshListener refreshListener;
    public RecyclerView recyclerView;

    public OffsetController refreshHolder;
    /**
     * Only stops a drag from starting in onNestedScroll; setRefreshing ignores it.
     */
    public boolean canRefresh = true;

    public RefreshLayout(@NonNull Context context) {
        super(context);
        initScrollHelper();
    }

    /**
     * The animator here runs between negative values, so each value is stored as is and negated
     * for display.
     */
    private void onRefreshOffsetUpdate(ValueAnimator valueAnimator) {
        int offset = (int) valueAnimator.getAnimatedValue();
        scrollOffset = offset;
        applyOffset(-offset);
    }

    private void onResetOffsetUpdate(ValueAnimator valueAnimator) {
        int offset = (int) valueAnimator.getAnimatedValue();
        scrollOffset = offset;
        applyOffset(-offset);
    }

    /**
     * This animator runs from 0 up to the positive trigger distance, so each value is negated to
     * keep scrollOffset non-positive.
     */
    private void onRefreshingOffsetUpdate(ValueAnimator valueAnimator) {
        int offset = (int) valueAnimator.getAnimatedValue();
        scrollOffset = -offset;
        applyOffset(-scrollOffset);
    }

    private void onCancelOffsetUpdate(ValueAnimator valueAnimator) {
        int offset = (int) valueAnimator.getAnimatedValue();
        scrollOffset = offset;
        applyOffset(-scrollOffset);
    }

    /**
     * offset is the positive pull distance; the list's Y is set to it, so the list sits directly
     * below the header.
     */
    public final void applyOffset(int offset) {
        refreshHolder.setOffset(offset);
        recyclerView.setY(offset);
        scrollHelper.dispatchOffsetStart(offset);
    }

    // NestedScrollingParent 支持的方法

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // 向上滚动
        if (dy < 0) {
            return;
        }
        // With nothing pulled out, the whole dy is left to the child.
        if (scrollOffset >= 0) {
            return;
        }
        // Collapses the header before the list scrolls. Example: at scrollOffset -40, dy 25
        // consumes 25 and leaves -15; dy 60 consumes 40 and reaches 0, leaving 20 for the child.
        int newConsumed = Math.min(-scrollOffset, dy);
        consumed[1] = newConsumed;
        scrollOffset += newConsumed;
        applyOffset(-scrollOffset);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // 子视图已消费滚动时不处理
        if (dyConsumed != 0) {
            // A nonzero dyConsumed means the list itself scrolled, so a pull starts only once the
            // list can scroll no further up.
            return;
        }
        // 到顶后继续下拉
        if (dyUnconsumed < 0) {
            if (!canRefresh) {
                return;
            }
            // State 2 is kept, so a drag during a refresh moves the header, but onStopNestedScroll
            // acts only in state 1.
            if (refreshState == 0) {
                refreshState = 1;
            }
            // 拉得越远阻力越大
            float distance = refreshHolder.getOffset() * 2;
            // The step scales with the remaining distance to twice the trigger. Example: with a
            // trigger of 200, distance is 400; at offset 0, dy -10 gives -9; at -200 it gives -204
            // after truncation; at -400 the factor is 0 and the pull stops growing.
            scrollOffset = (int) ((scrollOffset + distance) / distance * (dyUnconsumed * (1 - 0.1f)) + scrollOffset);
            applyOffset(-scrollOffset);
        }

    }

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollHelper();
    }

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollHelper();
    }

    public ScrollOffsetHelper getScrollHelper() {
        return scrollHelper;
    }

    public final void initScrollHelper() {
        scrollHelper = new ScrollOffsetHelper();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        scrollHelper.updateOffset(savedState.getOffset());
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // While the header is pulled out, the fling is swallowed so the list does not fling
        // underneath it.
        if (scrollOffset < 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {

    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        // 结束滑动
        if (refreshState != 1) {
            return;
        }

        // Example with a trigger of 200: a release at -250 animates to -200, then calls onRefresh;
        // a release at -150 animates back to 0 and resets the state.
        if (-scrollOffset > refreshHolder.getOffset()) {
            refreshState = 2;
            refreshHolder.addOffset(2);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(scrollOffset, -refreshHolder.getOffset());
            valueAnimator.setDuration(150);
            valueAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
            valueAnimator.addUpdateListener(this::onRefreshOffsetUpdate);
            valueAnimator.start();
        } else {
            // refreshState stays 1 until this animation ends, so isRefreshing is true while the
            // header settles back.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(scrollOffset, 0);
            valueAnimator.setDuration(150);
            valueAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    refreshState = 0;
                    refreshHolder.addOffset(0);
                }
            });
            valueAnimator.addUpdateListener(this::onResetOffsetUpdate);
            valueAnimator.start();
        }

    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Only a purely vertical axes value is accepted; any other value is rejected.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    @Nullable
    public Parcelable onSaveInstanceState() {
        // Only the helper's offset is saved; on restore it goes back to the helper, while
        // scrollOffset and the header are left unchanged.
        return new SavedState(super.onSaveInstanceState(), scrollHelper.getCurrentOffset());
    }

    /**
     * 获取是否在刷新中
     *
     * @return boolean
     */
    public boolean isRefreshing() {
        // Also true while dragging (state 1), not just while refreshing.
        return refreshState != 0;
    }

    /**
     * 设置视图
     *
     * @param refreshHolder OffsetController
     */
    public void setViewHolder(OffsetController refreshHolder) {
        this.refreshHolder = refreshHolder;
    }

    /**
     * 设置刷新监听器
     *
     * @param onRefreshListener OnRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /**
     * 主动控制刷新状态
     *
     * @param refreshing boolean true开始刷新 false 重置刷新
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Ignored unless idle. refreshState stays 0 until the 250ms animation ends, so
            // isRefreshing is false while the header slides in.
            if (refreshState != 0) {
                return;
            }
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, refreshHolder.getOffset());
            valueAnimator.setDuration(250);
            valueAnimator.addListener(new SimpleAnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    refreshHolder.addOffset(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    refreshState = 2;
                    refreshHolder.addOffset(2);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
            valueAnimator.addUpdateListener(this::onRefreshingOffsetUpdate);
            valueAnimator.start();

        } else {
            // Ignored when idle; otherwise, after a 300ms delay, the header animates from its
            // current pull back to 0, and the state becomes 0 at the end.
            if (refreshState == 0) {
                return;
            }
            ValueAnimator valueAnimator = ValueAnimator.ofInt(scrollOffset, 0);
            valueAnimator.setDuration(250);
            valueAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    refreshState = 0;
                    refreshHolder.addOffset(0);
                }
            });
            valueAnimator.addUpdateListener(this::onCancelOffsetUpdate);
            valueAnimator.setStartDelay(300);
            valueAnimator.start();
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The same list is handed to the helper, which reports offsets to its listeners.
        scrollHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * 保存头部的偏移量
     */
    public static class SavedState extends BaseSavedState {

        /**
         * Written after the superclass state and read back in the same order by the Parcel
         * constructor.
         */
        private final int offset;

        public SavedState(Parcelable superState, int offset) {
            super(superState);
            this.offset = offset;
        }

        private SavedState(Parcel source) {
            super(source);
            offset = source.readInt();
        }

        public int getOffset() {
            return offset;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(offset);
        }

        /**
         * Parcelable requires this CREATOR so the framework can rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
