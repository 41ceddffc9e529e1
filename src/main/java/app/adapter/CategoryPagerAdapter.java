/*
 * Supplies one greetings-template page per category to a ViewPager. Each page is a fragment built
 * from the category at that position plus the source and tag strings given to the constructor, and
 * the page count follows the category list's size.
 */
package app.adapter;

import androidx.annotation.NonNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragments.GreetingsTemplateFragment;

import com.ixrorel.wishare.beans.GreetingsTemplateCategoryBean;

import java.util.List;

/**
 * 祝福语分类适配器
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private List<GreetingsTemplateCategoryBean> categories;
    private String source;
    private String tag;

    public CategoryPagerAdapter(@NonNull FragmentManager fm, List<GreetingsTemplateCategoryBean> categories, String source, String tag) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
        // state; the pages kept beside it stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categories = categories;
        this.source = source;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        GreetingsTemplateFragment fragment = GreetingsTemplateFragment.newInstance(
                categories.get(position), source, tag
        );
        return fragment;
    }
}
