/*
 * Hosts the home screen's sort tabs: a pager of IndexFragment pages with a MagicIndicator tab
 * strip bound to it, filled from the sort list that FilterManager loads. initView finds the views,
 * then initData builds both adapters and starts the load; setupViews and setListeners attach those
 * adapters, so they must run after initData. A successful load appends the same items as pages and
 * as tabs, while a failure swaps the pager for an EmptyWidget whose refresh button reloads. While
 * the view exists, the fragment listens on EventBus for filter changes and mirrors the filter
 * state in the filter button and the tag strip.
 */
package app.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.adapter.IndexSortNavAdapter;
import app.adapter.SortPagerAdapter;
import app.bean.IndexSortItem;
import app.ui.click.ToastUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.IndexFilterActivity;
import com.ixrorel.wishare.beans.IndexSortBean;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.widgets.EmptyWidget;
import com.ixrorel.wishare.widgets.filter.IndexFilterDisplayItemWidget;

import event.FilterChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import manager.FilterManager;

import api.ApiRequest;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

import library.LibraryFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.ThreadMode;

public class IndexContainerFragment extends LibraryFragment {
    public static final String HAS_REQUEST_KEY = "has_request";
    public IndexSortNavAdapter navigatorAdapter;
    public SortPagerAdapter pagerAdapter;
    public IndexFragment currentPage;
    public MagicIndicator magicIndicator;
    public Button filterButton;
    public ViewGroup container;
    public EmptyWidget emptyWidget;
    public IndexFilterDisplayItemWidget filterDisplayWidget;
    public ViewPager viewPager;
    /**
     * Read from the arguments in onCreate; its negation is passed as the last argument of
     * loadSorts.
     */
    public boolean hasRequest;

    private void openFilter(View view) {
        // Opens the filter screen with alpha fade-in and fade-out animations instead of the
        // default transition.
        startActivity(new Intent(context, IndexFilterActivity.class),
                ActivityOptions
                        .makeCustomAnimation(getActivity(),
                                R.anim.in_alpha,
                                R.anim.out_alpha)
                        .toBundle()
        );
    }

    public static IndexContainerFragment newInstance(boolean hasRequest) {
        IndexContainerFragment indexFragment = new IndexContainerFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle rather than only in a field, so the flag survives the
        // framework recreating the fragment; onCreate reads it back.
        bundle.putBoolean(HAS_REQUEST_KEY, hasRequest);
        indexFragment.setArguments(bundle);
        return indexFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index_container;
    }

    @Override
    public void initView(@NonNull View contentView) {
        magicIndicator = contentView.findViewById(R.id.magic_indicator);
        filterButton = contentView.findViewById(R.id.btn_filter);
        filterDisplayWidget = contentView.findViewById(R.id.container_filter_display);
        container = contentView.findViewById(R.id.layout_container);
        viewPager = contentView.findViewById(R.id.view_pager);
    }

    @Override
    public void setupViews(@NonNull View contentView) {
        // pagerAdapter is created in initData, so this must run after it; binding the helper makes
        // pager swipes move the tab indicator.
        viewPager.setAdapter(pagerAdapter);

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void setListeners(@NonNull View contentView) {
        // Tab clicks move the pager to modIndex; the first index argument is ignored.
        navigatorAdapter.setListener(this::selectPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // A per-listener flag, so the synthetic first selection below fires only once.
            public boolean firstSelect = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // the first page gets no selection callback, so report it once it is laid out
                if (firstSelect && positionOffset == 0 && positionOffsetPixels == 0) {
                    onPageSelected(0);
                    firstSelect = false;
                }
            }

            @Override
            public void onPageSelected(int position) {

                // currentPage is null only before the first selection; after that, the page being
                // left gets refreshHeader and the newly selected page becomes currentPage.
                if (currentPage != null) {
                    currentPage.refreshHeader();
                }
                currentPage = pagerAdapter.getItem(position);
                currentPage.onHidden();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        filterButton.setOnClickListener(this::openFilter);
    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to false when the key is absent.
            hasRequest = getArguments().getBoolean(HAS_REQUEST_KEY, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView means events, which touch views,
        // only arrive while the view exists; the pairing also avoids registering twice when the
        // view is recreated, which EventBus rejects.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void selectPage(int index, View view, int modIndex) {
        viewPager.setCurrentItem(modIndex);
    }

    @Override
    public void initData() {
        pagerAdapter = new SortPagerAdapter(getChildFragmentManager());
        navigatorAdapter = new IndexSortNavAdapter();

        // The tab strip reads its titles from navigatorAdapter, which starts empty and is filled
        // only when the load succeeds.
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        loadIndexData();
    }

    /**
     * 加载首页数据
     */
    public final void loadIndexData() {
        Disposable disposable = FilterManager.getInstance().loadSorts(new ApiRequest.RequestCallback<IndexSortItem>() {
            @Override
            public void onSuccess(IndexSortItem data) {
                // The indicator is only ever made visible here, never hidden, so a later response
                // with isShow false leaves it as it was.
                if (data.isShow()) {
                    magicIndicator.setVisibility(View.VISIBLE);
                }

                List<IndexSortBean> items = data.getList();
                // Pages and tabs get the same list, so tab positions match pager positions.
                pagerAdapter.addPages(items);
                pagerAdapter.notifyDataSetChanged();

                navigatorAdapter.addItems(items);
                navigatorAdapter.notifyDataSetChanged();

                // emptyWidget is non-null only after a failed load; removing it and nulling the
                // field restores the pager and lets a later failure add a fresh widget.
                if (emptyWidget != null) {
                    container.removeView(emptyWidget);
                    emptyWidget = null;
                    viewPager.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(context, message);
                // The null check keeps repeated failures, such as a failed retry, from stacking
                // several empty widgets; the toast still shows each time.
                if (emptyWidget == null) {
                    emptyWidget = new EmptyWidget(context);
                    emptyWidget.setOnRefreshClickListener(this::retry);
                    viewPager.setVisibility(View.GONE);
                    container.addView(emptyWidget, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            @Override
            public void onComplete(boolean success) {

            }

            private void retry() {
                // Retry reruns the whole load, so a later success goes through the normal
                // onSuccess path.
                loadIndexData();
            }
        }, true, !hasRequest);
        // The disposable is kept only when loadSorts returns one, so it can be disposed with the
        // fragment's others.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FilterChangedEvent event) {
        // The event carries no state of its own; the current state is read from FilterManager.
        boolean isActive = FilterManager.getInstance().isActive();
        filterDisplayWidget.setVisibility(isActive ? View.VISIBLE : View.GONE);
        // Tags are rebuilt only for changes that did not come from the user, while the button's
        // selected state always follows the active flag.
        if (isActive && !event.isFromUser()) {
            filterDisplayWidget.refreshTags();
        }
        filterButton.setSelected(isActive);
    }
}
