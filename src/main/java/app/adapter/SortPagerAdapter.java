/*
 * Holds one IndexFragment per home channel. The fragments are created up front in addPages and
 * returned by position, and calling addPages again appends more pages.
 */
package app.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragments.IndexFragment;

import com.ixrorel.wishare.beans.IndexSortBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类适配器
 */
public class SortPagerAdapter extends FragmentPagerAdapter {

    private List<IndexFragment> fragments = new ArrayList<>();

    public SortPagerAdapter(FragmentManager fm) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older behaviour, in which the current page is
        // flagged through setUserVisibleHint.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void addPages(List<IndexSortBean> items) {
        for (IndexSortBean channel : items) {
            fragments.add(IndexFragment.newInstance(channel));
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public IndexFragment getItem(int position) {
        return fragments.get(position);
    }
}
