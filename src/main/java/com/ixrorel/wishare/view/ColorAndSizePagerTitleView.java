package com.ixrorel.wishare.view;

import android.content.Context;
import android.graphics.Typeface;

import color.ColorInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Title whose text color is interpolated between a and b by the scroll percent; the typeface turns
 * normal in g and bold in b.
 */
public class ColorAndSizePagerTitleView extends SimplePagerTitleView {

    public ColorAndSizePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void g(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ColorInterpolator.interpolate(enterPercent, a, b));
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ColorInterpolator.interpolate(leavePercent, b, a));
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void a(int index, int totalCount) {

    }

    @Override
    public void e(int index, int totalCount) {

    }
}
