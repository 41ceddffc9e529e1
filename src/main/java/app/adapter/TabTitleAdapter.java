/*
 * Feeds a MagicIndicator common navigator with one title view per string in titles and a single
 * line indicator under the selected tab. Each title view gets a TabClickListener that holds its
 * index. That listener forwards taps to the optional itemClickListener set through
 * setItemClickListener.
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
import com.ixrorel.wishare.view.ColorAndSizePagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class TabTitleAdapter extends CommonNavigatorAdapter {

    public List<String> titles;

    public TabTitleAdapter(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The tab count follows the titles list as it stands whenever the navigator asks.
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setRoundRadius(5);
        linePagerIndicator.setLineWidth(DimenUtils.dpToPx(context, 12));
        linePagerIndicator.setColors(context.getResources().getColor(R.color.color_rich_gold));
        // MODE_EXACTLY draws the line at the fixed 12dp width set above rather than at the title's
        // width. The accelerating start and decelerating end make the line's two edges move at
        // different speeds during a swipe.
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
        linePagerIndicator.setYOffset(DimenUtils.dpToPx(context, 9));
        return linePagerIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        int padding = (int) DimenUtils.dpToPx(context, 8);
        ColorAndSizePagerTitleView pagerTitleView = new ColorAndSizePagerTitleView(context);
        // Unselected titles are white at alpha 128 of 255, about half opaque; selected titles use
        // the same gold as the indicator.
        pagerTitleView.setNormalColor(Color.argb(128, 255, 255, 255));
        pagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_rich_gold));
        pagerTitleView.setText(titles.get(index));
        pagerTitleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        pagerTitleView.setTextSize(15);
        // The negative top padding of 3dp pulls the top-aligned text upward, and the side padding
        // is 8dp.
        pagerTitleView.setPadding(padding, -(int) DimenUtils.dpToPx(context, 3), padding, 0);
        pagerTitleView.setOnClickListener(new TabClickListener(index));
        return pagerTitleView;
    }

    public class TabClickListener implements View.OnClickListener {

        public int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // Taps are ignored until a listener is set; after that, the listener gets event id 0,
            // the title view and this tab's index.
            if (itemClickListener == null)
                return;
            itemClickListener.onItemClick(0, view, position);

        }
    }

    public OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
