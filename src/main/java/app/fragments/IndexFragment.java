/*
 * Displays one channel's feed in a two-column grid with pull-to-refresh, a banner header and an
 * empty state, and opens a screen that depends on the item tapped. The channel comes from the
 * IndexSortBean passed through newInstance's arguments. Refresh and load-more both go through
 * loadData, which resets or advances page, asks FilterManager for the list and fills IndexAdapter
 * in the callback, clearing shown rows first when isCache is set. Successful loads schedule video
 * pre-caching for celebrity items, and failures that leave the list empty inflate the EmptyWidget.
 * A FilterChangedEvent received while the view exists puts the layout into refreshing.
 */
package app.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.GridLayoutManager;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.CelebrityHomeActivity;
import com.ixrorel.wishare.activities.ShopActivity;
import com.ixrorel.wishare.beans.CelebrityBean;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.ixrorel.wishare.beans.IndexHtmlBean;
import com.ixrorel.wishare.beans.IndexSortBean;
import com.ixrorel.wishare.beans.ShopBean;
import com.ixrorel.wishare.widgets.EmptyWidget;
import com.ixrorel.wishare.widgets.IndexHeaderWidget;
import com.umeng.analytics.MobclickAgent;

import ui.base.AppFragment;

import api.model.ResponseDataBean;

import app.bean.GenericItem;
import app.decoration.GridItemDecoration;
import api.ApiRequest;
import app.index.IndexAdapter;
import app.ui.util.DimenUtils;
import app.ui.util.NetworkUtils;

import app.media.CacheManager;
import event.FilterChangedEvent;
import manager.FilterManager;

import widget.offset.OffsetController;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexFragment extends AppFragment {

    public RefreshLayout refreshLayout;
    public EmptyWidget emptyWidget;
    public ViewStub emptyStub;
    /**
     * Follows the refresh scroll, observes the lifecycle, supplies an item decoration and loads
     * banners; its change listener redraws the list.
     */
    public IndexHeaderWidget headerWidget;
    // 列表
    public RecyclerView recyclerView;
    /**
     * Created in initData; the grid gives a full-row span to position getDataCount(), after the
     * last item.
     */
    public IndexAdapter adapter;
    // 分页
    public int page;
    /**
     * Built in initData with 7dp spacing and attached in setupViews.
     */
    public GridItemDecoration spacingDecoration;
    // 参数
    public IndexSortBean sortBean;

    /**
     * Set true in onViewCreated and false in onDestroyView, so it marks the span between those two calls rather than a
     * resume.
     */
    public boolean resumed = false;

    /**
     * onCreate reads sortBean back from the same "bean" key, so the two keys must match.
     */
    public static IndexFragment newInstance(IndexSortBean bean) {
        IndexFragment fragment = new IndexFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void initView(@NonNull View view) {
        refreshLayout = view.findViewById(R.id.index_refresh_layout);
        recyclerView = view.findViewById(R.id.list_view);
        emptyStub = view.findViewById(R.id.widget_empty);
        headerWidget = view.findViewById(R.id.widget_index_header);
    }

    @Override
    public void setupViews(@NonNull View view) {
        // The pull header view becomes the refresh layout's view holder, and the header widget
        // follows its scroll offsets.
        OffsetController headerView = view.findViewById(R.id.refresh_header_view);
        refreshLayout.setViewHolder(headerView);
        refreshLayout.setRecyclerView(recyclerView);
        refreshLayout.getScrollHelper().addListener(headerWidget);
        // Cells take 1 of 2 spans; only the footer at index getDataCount() gets
        // layoutManager.getSpanCount(), e.g. index 10 when 10 items are loaded.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // 底部的加载项占满一整行
        layoutManager.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == adapter.getDataCount() ? layoutManager.getSpanCount() : 1;
            }
        });
        // The adapter and spacingDecoration used here are created in initData, which must have run
        // before this method.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.addItemDecoration(headerWidget.getHeaderDecoration());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        adapter = new IndexAdapter();
        // 7dp converted to pixels for the screen density, e.g. 21px at 3x.
        int spacing = (int) DimenUtils.dpToPx(context, 7.0F);
        spacingDecoration = new GridItemDecoration(1, 2, spacing);
        // The header widget receives this fragment's lifecycle events, in addition to the explicit
        // onDestroy call in onDestroyView.
        getLifecycle().addObserver(headerWidget);
    }

    @Override
    public void onRequestData(boolean first) {
        // The spinner shows on the first request or whenever the list is still empty; banners load
        // only on the first request and only when sortBean is visible.
        if (first || adapter.getDataCount() == 0) {
            refreshLayout.setRefreshing(true);
        }
        if (first && sortBean.getVisibility()) {
            headerWidget.loadBanners(sortBean.getChannelId());
        }
    }

    @Override
    public void setListeners(@NonNull View view) {
        headerWidget.setOnChangedListener(
                () -> {
                    // Redraws all rows only when data exists, so header changes on an empty feed
                    // do nothing.
                    if (adapter.getDataCount() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                }
        );

        // Pull-to-refresh requests page 1 and scrolls to the top; the adapter's load-more listener
        // requests the next page.
        refreshLayout.setOnRefreshListener(this::reload);
        adapter.setLoadMoreListener(this::loadMore);
        adapter.setItemClickListener(
                recyclerView,
                (type, view1, position) -> {
                    GenericItem item = adapter.getItem(position);
                    // A position with no item is ignored before the analytics event is sent.
                    if (item == null) {
                        return;
                    }
                    MobclickAgent.onEvent(context, "Feed_click");
                    // Type 1 opens the item's URL; 2, 4 and 5 open the celebrity home with no
                    // flag, is_unknown or hide_price; 21002 and 21006 open the shop with
                    // is_traveler false or true. Other types are logged but open nothing.
                    switch (type) {
                        case 1:
                            openUrl(item);
                            break;
                        case 2:
                            openCelebrityHome(item);
                            break;
                        // 未知网红
                        case 4:
                            openUnknownCelebrity(item);
                            break;
                        case 5:
                            openCelebrityHomeHidePrice(item);
                            break;
                        case 21002:
                            openShop(item, false);
                            break;
                        case 21006:
                            openShop(item, true);
                            break;
                    }
                }
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FilterChangedEvent event) {
        // Events that arrive outside the onViewCreated to onDestroyView span are ignored.
        if (resumed) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void refreshHeader() {
        headerWidget.stopVideo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments sortBean stays null, and onRequestData and loadData read it, so
        // instances need to be built through newInstance.
        if (getArguments() != null) {
            sortBean = getArguments().getParcelable("bean");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must stay paired with the unregister in onDestroyView: EventBus throws if the same subscriber
        // registers twice.
        EventBus.getDefault().register(this);
        resumed = true;
    }

    @Override
    public void onDestroyView() {
        if (headerWidget != null) {
            // The header releases its resources before the view goes away.
            headerWidget.onDestroy();
        }
        if (emptyWidget != null) {
            // Dropping the reference lets showEmptyState inflate the stub of the next view if the
            // view is created again.
            refreshLayout.removeView(emptyWidget);
            emptyWidget = null;
        }
        resumed = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onHidden() {
    }

    /**
     * 打开网红主页
     *
     * @param item
     */
    public final void openCelebrityHome(GenericItem item) {
        // Casts without a check, so items for click types 2, 4 and 5 must carry a
        // CelebrityDetailedBean; the three openers differ only in the extra flag.
        CelebrityDetailedBean detailedBean = (CelebrityDetailedBean) item.getData();
        Intent intent = new Intent(getContext(), CelebrityHomeActivity.class);
        intent.putExtra("bean", detailedBean);
        startActivity(intent);
    }

    /**
     * 打开网红主页，隐藏价格
     *
     * @param item
     */
    public final void openCelebrityHomeHidePrice(GenericItem item) {
        CelebrityDetailedBean detailedBean = (CelebrityDetailedBean) item.getData();
        Intent intent = new Intent(getContext(), CelebrityHomeActivity.class);
        intent.putExtra("bean", detailedBean);
        intent.putExtra("hide_price", true);
        startActivity(intent);
    }

    /**
     * 打开网红主页，未知网红
     *
     * @param item
     */
    public final void openUnknownCelebrity(GenericItem item) {
        CelebrityDetailedBean detailedBean = (CelebrityDetailedBean) item.getData();
        Intent intent = new Intent(getContext(), CelebrityHomeActivity.class);
        intent.putExtra("bean", detailedBean);
        intent.putExtra("is_unknown", true);
        startActivity(intent);
    }

    public final void openShop(GenericItem item, boolean showUnfold) {
        ShopBean bean = (ShopBean) item.getData();
        Intent intent = new Intent(getContext(), ShopActivity.class);
        intent.putExtra("bean", bean);
        // is_traveler carries showUnfold: true for type 21006, false for 21002.
        intent.putExtra("is_traveler", showUnfold);
        startActivity(intent);
    }

    public final void openUrl(GenericItem item) {
        IndexHtmlBean bean = (IndexHtmlBean) item.getData();
        // A missing bean or empty action does nothing; any exception from starting the viewer,
        // such as no app handling the URI, is swallowed.
        if (bean == null || TextUtils.isEmpty(bean.getAction())) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bean.getAction()));
            startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    public final void loadData(boolean isRefresh) {
        // A refresh resets page so the pre-increment below sends 1; load-more sends page + 1, e.g.
        // 3 after two pages. The counter advances whether or not the request succeeds.
        if (isRefresh) {
            page = 0;
        }
        disposables.add(FilterManager.getInstance().requestIndexList(
                new ApiRequest.RequestCallback<ResponseDataBean<GenericItem>>() {
                    /**
                     * 是否是缓存数据
                     */
                    private boolean isCache;

                    @Override
                    public void onSuccess(ResponseDataBean<GenericItem> responseDataBean) {
                        // 清空缓存数据
                        if (isCache && adapter.getDataCount() > 0) {
                            adapter.clearItems();
                            adapter.notifyDataSetChanged();
                        }
                        // New items go after existing ones, so the insert notification starts at
                        // the old count: 10 old plus 10 new inserts positions 10 to 19.
                        int start = adapter.getDataCount();
                        if (responseDataBean.getList() != null) {
                            adapter.addAllItems(responseDataBean.getList());
                            adapter.notifyItemRangeInserted(start, responseDataBean.getList().size());
                        }
                        // The second argument is true for non-cache data, or for cached data with
                        // fewer than 6 rows: 4 cached rows give true, 8 give false.
                        adapter.updateHasMore(
                                responseDataBean.isHasMore(),
                                !isCache || adapter.getDataCount() < 6
                        );

                        if (adapter.getDataCount() != 0 && adapter.getDataCount() > 3){
                            adapter.setNoMore(true);
                        }
                        // 预加载网红

                        prefetchCelebrities(responseDataBean);

                        if (emptyWidget != null) {
                            emptyWidget.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorString) {
                        // On failure, cached rows are dropped, load-more is turned off and the
                        // list redrawn; the empty state appears only if getItemCount then reports
                        // zero.
                        if (isCache) {
                            adapter.clearItems();
                        }
                        adapter.setHasMore(false);
                        adapter.notifyDataSetChanged();
                        if (adapter.getItemCount() == 0) {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onComplete(boolean isCache) {
                        // Ends the spinner and stores the cache flag, which the next onSuccess or
                        // onError reads.
                        refreshLayout.setRefreshing(false);
                        this.isCache = isCache;
                    }
                },
                isRefresh,
                ++page,
                sortBean.getChannelId()
        ));
    }

    /**
     * 加载下一页数据
     */
    private void loadMore() {
        loadData(false);
    }

    /**
     * 重新加载
     */
    private void reload() {
        loadData(true);
        // Jumps to the top right away, without waiting for the reloaded data.
        recyclerView.scrollToPosition(0);
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public final void showEmptyState() {
        // The stub is inflated once, since a ViewStub cannot inflate again after it replaces
        // itself; later calls reuse emptyWidget.
        if (emptyWidget == null && adapter.getItemCount() == 0) {
            emptyWidget = (EmptyWidget) emptyStub.inflate();
            // The retry button only switches the layout to refreshing.
            emptyWidget.setOnRefreshClickListener(this::showRefreshing);
        }
        emptyWidget.setVisibility(View.VISIBLE);
        // Network type 1 selects state 2 with true; any other type selects state 1 with false.
        if (NetworkUtils.getNetworkType(context) == 1) {
            emptyWidget.setState(2, true);
        } else {
            emptyWidget.setState(1, false);
        }
    }

    /**
     * 预加载网红
     *
     * @param responseDataBean
     */
    public final void prefetchCelebrities(ResponseDataBean<GenericItem> responseDataBean) {
        // 预加载
        if (responseDataBean == null
                || responseDataBean.getList() == null
                || responseDataBean.getList().size() == 0) {
            return;
        }
        // Each item is delayed two seconds, then checked and pre-cached off the main thread; an
        // error is printed and ends the stream, so the remaining items are skipped.
        disposables.add(Observable
                .fromIterable(responseDataBean.getList())
                .observeOn(Schedulers.from(app.ui.util.Schedulers.executor()))
                .delay(2L, TimeUnit.SECONDS)
                .subscribe(
                        IndexFragment::followCelebrity,
                        Throwable::printStackTrace
                ));
    }

    /**
     * 预加载网红
     *
     * @param item
     * @throws Exception
     */
    public static void followCelebrity(GenericItem item) throws Exception {
        // Only code 2 items are pre-cached; their data is cast to CelebrityBean and its video URL
        // is passed to the cache.
        if (item.getCode() != 2) {
            return;
        }
        CelebrityBean celebrityBean = (CelebrityBean) item.getData();
        CacheManager
                .getInstance(null)
                .preCache(celebrityBean.getVideoUrl());
    }
}
