// Stand-in replacement for the MagicIndicator library (net.lucode.hackware.magicindicator), written from this project's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A horizontally scrollable row with one title per adapter item and the adapter's indicator
 * under them. Titles are told how far they are into selection as the pager scrolls.
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /** How selected each title currently is, 0..1 (NaN before it was first told). */
    private float[] selection = new float[0];
    private int currentIndex;
    private float lastScroll;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Titles and indicator are built as soon as the adapter is set; the library's CommonNavigator
     * defers the first build until it is attached to a MagicIndicator.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        titleContainer.removeAllViews();
        if (indicator instanceof View) {
            content.removeView((View) indicator);
        }
        indicator = null;
        int count = adapter == null ? 0 : adapter.getCount();
        selection = new float[count];
        Arrays.fill(selection, Float.NaN);
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            // There is no adjust mode here, so every title keeps its own width, whereas the
            // library's setAdjustMode(true) spreads the titles evenly across the navigator.
            titleContainer.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            content.addView((View) indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        currentIndex = Math.min(currentIndex, count - 1);
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
        settle();
        if (indicator != null) {
            indicator.onPageScrolled(currentIndex, 0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) {
            return;
        }
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            bounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        indicator.onPositionDataProvide(bounds);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float scroll = position + positionOffset;
        boolean leftToRight = scroll >= lastScroll;
        lastScroll = scroll;
        for (int i = 0; i < selection.length; i++) {
            moveTitle(i, i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0, leftToRight);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        int count = selection.length;
        if (position < 0 || position >= count) {
            return;
        }
        if (currentIndex != position && currentIndex < count) {
            title(currentIndex).onDeselected(currentIndex, count);
        }
        currentIndex = position;
        title(position).onSelected(position, count);
        View title = titleContainer.getChildAt(position);
        // The strip scrolls only when a page is selected, and it centres that title; the library's
        // CommonNavigator can also follow the finger during onPageScrolled and takes a pivot from
        // setScrollPivotX.
        scrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2, 0);
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            settle();
        }
    }

    /** Leaves the selected title fully entered and every other one fully left. */
    private void settle() {
        for (int i = 0; i < selection.length; i++) {
            moveTitle(i, i == currentIndex ? 1 : 0, lastScroll <= currentIndex);
        }
    }

    private void moveTitle(int index, float selected, boolean leftToRight) {
        float old = selection[index];
        if (old == selected) {
            return;
        }
        selection[index] = selected;
        if (Float.isNaN(old) ? selected > 0 : selected > old) {
            title(index).onEnter(index, selection.length, selected, leftToRight);
        } else {
            title(index).onLeave(index, selection.length, 1 - selected, leftToRight);
        }
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }
}
