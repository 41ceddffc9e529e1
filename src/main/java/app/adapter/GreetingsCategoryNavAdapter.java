/*
 * Builds the tab strip for greeting categories, with one title view per category showing its name
 * and a shared line indicator under the selected tab. Clicking a title reports its position to the
 * listener registered through setListener, and nothing is sent while no listener is set. The list
 * given to the constructor is kept as it is, so getCount and getTitleView read whatever it holds
 * at call time.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.ui.util.DimenUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.GreetingsTemplateCategoryBean;
import com.ixrorel.wishare.view.ColorAndSizePagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 祝福语分类导航
 */
public class GreetingsCategoryNavAdapter extends CommonNavigatorAdapter {

    private OnCategorySelectListener listener;
    private int padding;
    private List<GreetingsTemplateCategoryBean> categories;

    public GreetingsCategoryNavAdapter(Context context, List<GreetingsTemplateCategoryBean> categories) {
        this.categories = categories;
        // The horizontal padding is converted from 12dp once here and reused by every title view.
        this.padding = (int) DimenUtils.dpToPx(context, 12);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setRoundRadius(5);
        indicator.setLineWidth(DimenUtils.dpToPx(context, 12));
        indicator.setColors(context.getResources().getColor(R.color.color_rich_gold));
        // In MODE_EXACTLY the line keeps the fixed 12dp width set above instead of stretching to
        // the title width. The two interpolators make its leading edge accelerate and its trailing
        // edge decelerate while it slides.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {

        ColorAndSizePagerTitleView colorTransitionPagerTitleView = new ColorAndSizePagerTitleView(context);
        // Unselected titles are white at alpha 0xb3 (179 of 255), while the selected colour is
        // fully opaque.
        colorTransitionPagerTitleView.setNormalColor(Color.argb(0xb3, 0xff, 0xff, 0xff));
        colorTransitionPagerTitleView.setSelectedColor(Color.argb(0xff, 0xff, 0xe1, 0xaf));
        colorTransitionPagerTitleView.setText(categories.get(index).getName());
        colorTransitionPagerTitleView.setTextSize(13);
        colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
        // Each listener captures this tab's index, so a click reports the position the view was
        // created for.
        colorTransitionPagerTitleView.setOnClickListener(new CategoryClickListener(index));
        return colorTransitionPagerTitleView;
    }

    public class CategoryClickListener implements View.OnClickListener {

        private int position;

        public CategoryClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The outer listener field is read at click time, so a listener set after the titles
            // were built still receives clicks.
            if (listener != null) {
                listener.onCategorySelected(position);
            }
        }
    }

    public interface OnCategorySelectListener {

        void onCategorySelected(int position);
    }

    public void setListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }
}
