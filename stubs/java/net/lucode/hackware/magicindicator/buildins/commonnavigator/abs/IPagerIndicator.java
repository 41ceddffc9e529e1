// Stand-in replacement for the MagicIndicator library (net.lucode.hackware.magicindicator), written from this project's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * Marks the selected title; implementations are Views that CommonNavigator lays over its titles.
 */
public interface IPagerIndicator {

    /**
     * The indicator receives plain Rect bounds instead of the library's PositionData, and it lacks
     * the library's onPageSelected and onPageScrollStateChanged callbacks.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Bounds of each title, in the coordinates of the indicator view.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
