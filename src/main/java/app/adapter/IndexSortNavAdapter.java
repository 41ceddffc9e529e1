/*
 * Builds the home page's channel tab strip, with one title per channel name and a line indicator
 * below the selected one. Channels accumulate through addItems, which appends to the existing
 * list, so calling it twice shows both batches. A title click forwards the view and position to an
 * OnItemClickListener with id 0, but only when a listener is set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.decoration.OnItemClickListener;
import app.ui.util.DimenUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.IndexSortBean;
import com.ixrorel.wishare.view.ColorAndSizePagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 首页分类导航
 */
public class IndexSortNavAdapter extends CommonNavigatorAdapter {

    /**
     * The list starts empty, so getCount returns 0 until addItems is called.
     */
    private List<IndexSortBean> items = new ArrayList<>();
    private OnItemClickListener listener;

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setRoundRadius(5);
        indicator.setLineWidth(DimenUtils.dpToPx(context, 12));
        indicator.setColors(context.getResources().getColor(R.color.color_rich_gold));
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        // The indicator is lifted 9dp from the bottom edge, and MODE_EXACTLY fixes its width at
        // 12dp.
        indicator.setYOffset(DimenUtils.dpToPx(context, 9));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {

        // The padding is recomputed from 10dp for each title view.
        int padding = (int) DimenUtils.dpToPx(context, 10);

        ColorAndSizePagerTitleView colorTransitionPagerTitleView = new ColorAndSizePagerTitleView(context);
        // Unselected titles are white at alpha 0x80, about half opaque; the selected colour comes
        // from the same resource as the indicator.
        colorTransitionPagerTitleView.setNormalColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_rich_gold));
        colorTransitionPagerTitleView.setText(items.get(index).getChannelName());
        // Text is centred horizontally and pinned to the top of the title view rather than centred
        // vertically.
        colorTransitionPagerTitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        colorTransitionPagerTitleView.setTextSize(15);
        colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
        colorTransitionPagerTitleView.setOnClickListener(new IndexSortClickListener(index));
        return colorTransitionPagerTitleView;
    }

    public class IndexSortClickListener implements View.OnClickListener {

        private int position;

        public IndexSortClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The listener field is read at click time, so the listener may be set after the
            // titles exist.
            if (listener != null) {
                listener.onItemClick(0, view, position);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void addItems(List<IndexSortBean> items) {
        // A null list is ignored; otherwise every element is appended after the current ones,
        // duplicates included.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
