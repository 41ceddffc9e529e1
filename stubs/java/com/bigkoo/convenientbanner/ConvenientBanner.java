// Stand-in replacement for the ConvenientBanner library (com.bigkoo.convenientbanner), written from this project's callers.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.widget.selector.ImageHighlighter;
import app.widget.selector.OnImageSelectListener;

/**
 * Pages of one layout each, swiped one at a time in a horizontal list, turned by a timer, with an
 * optional row of indicator dots. With looping on, the list repeats the pages many times and starts
 * in its middle, so both directions go on.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * Only one value here; the library's enum also has ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT.
     */
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private static final int LOOP_ROUNDS = 1000;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final LinearLayout indicator;
    private final ArrayList<ImageView> dots = new ArrayList<>();
    private List<T> data = Collections.emptyList();
    private CBViewHolderCreator creator;
    /**
     * Starts false here, so pages do not loop until setCanLoop(true); the library loops by
     * default.
     */
    private boolean canLoop;
    private boolean turning;
    private long turningTime;
    private int[] indicatorIds;
    private ImageHighlighter highlighter;
    private OnImageSelectListener pageListener;
    /** Adapter position of the page shown. */
    private int position;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            if (getCount() > 1) {
                pager.smoothScrollToPosition(position + 1 < getCount() ? position + 1 : 0);
            }
            postDelayed(this, turningTime);
        }
    };

    /**
     * Only this constructor exists, so the banner cannot be inflated from a layout file. The
     * library's banner can be, and it reads canLoop and its other attributes from XML.
     */
    public ConvenientBanner(Context context) {
        super(context);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(new PageAdapter());
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                View page = snapHelper.findSnapView(layoutManager);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page != null) {
                    onPageShown(recyclerView.getChildAdapterPosition(page));
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(indicator, indicatorParams);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnImageSelectListener listener) {
        pageListener = listener;
        if (highlighter != null) {
            highlighter.setListener(listener);
        }
        return this;
    }

    /**
     * @param ids the dot of the other pages, then the dot of the page shown
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        buildIndicator();
        return this;
    }

    /**
     * Ignores align and always centers the dots, where the library also places them at the left or
     * right.
     */
    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) indicator.getLayoutParams()).addRule(CENTER_HORIZONTAL);
        indicator.requestLayout();
        return this;
    }

    public boolean isTurning() {
        return turning;
    }

    public ConvenientBanner<T> startTurning(long turningTime) {
        stopTurning();
        turning = true;
        this.turningTime = turningTime;
        postDelayed(turnPage, turningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnPage);
    }

    /**
     * Rebinds the pages after the list changed; the page shown stays, and looping restarts from the
     * middle round.
     */
    public void notifyDataSetChanged() {
        int page = data.isEmpty() ? 0 : position % data.size();
        position = (canLoop && data.size() > 1 ? data.size() * (LOOP_ROUNDS / 2) : 0) + page;
        pager.getAdapter().notifyDataSetChanged();
        pager.scrollToPosition(position);
        if (indicatorIds != null) {
            buildIndicator();
        }
    }

    private int getCount() {
        return canLoop && data.size() > 1 ? data.size() * LOOP_ROUNDS : data.size();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        dots.clear();
        int gap = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            dot.setImageResource(indicatorIds[i == position % data.size() ? 1 : 0]);
            dots.add(dot);
            indicator.addView(dot);
        }
        highlighter = new ImageHighlighter(dots, indicatorIds);
        highlighter.setListener(pageListener);
    }

    private void onPageShown(int adapterPosition) {
        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition == position || data.isEmpty()) {
            return;
        }
        position = adapterPosition;
        OnImageSelectListener listener = highlighter != null ? highlighter : pageListener;
        if (listener != null) {
            listener.onItemSelect(position % data.size());
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            page.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return creator.createHolder(page);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.updateUI(data.get(position % data.size()));
        }

        @Override
        public int getItemCount() {
            return getCount();
        }
    }
}
