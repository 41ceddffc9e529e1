/*
 * Shows the signed-in member's own videos in a pull-to-refresh list, fetched six at a time, page
 * by page, through ShopVideoByUserRequest. Each item can be played, downloaded or set as a
 * ringtone. A refresh resets paging and clears the adapter; when the config enables it, a refresh
 * also fetches the ringtone status that decides whether items show a ringtone button. Each loaded
 * page is handed to PlayListManager, and a copy of all the adapter's rows is handed over again
 * before SinglePlayActivity opens. The two observers registered in initListeners, one for
 * EventBusManager and one for video updates, are removed in onDestroy.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import api.model.ResponseDataBean;

import account.AccountManager;
import app.adapter.VideoListAdapter;
import api.ApiRequest;
import app.bean.MobileStatus;
import app.decoration.EdgeItemDecoration;
import manager.EventBusManager;
import manager.PlayListManager;
import manager.VideoUpdateManager;
import app.network3.HttpManager;
import app.request.CrbtGetRequest;
import app.request.CrbtUpdateRequest;
import app.request.ShopVideoByUserRequest;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.CommonTitleView;
import com.ixrorel.wishare.widgets.MyRingtoneWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import widget.offset.OffsetController;

/**
 * Implements the Boolean observer that is registered with EventBusManager; onChanged below reacts
 * to its values.
 */
public class MyWishRListActivity extends BaseActivity implements Observer<Boolean> {

    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View emptyView;
    /**
     * Holds the last page number requested. loadVideos increments it before sending, so from 0 the
     * first request asks for page 1.
     */
    public int page = 0;
    public VideoListAdapter adapter;
    public VideoUpdateObserver videoObserver;
    public MyRingtoneWidget ringtoneWidget;
    public CommonTitleView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wishrlist_layout;
    }

    @Override
    public boolean parseIntent() {
        return true;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.title);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.layout_empty);
        ringtoneWidget = findViewById(R.id.ringtone);
    }

    @Override
    public void setupViews() {
        CommonTitleView.CommonTitleViewBuilder titleBuilder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(titleBuilder.titleView, R.drawable.btn_back);
        CommonTitleView.applyCenterText(titleBuilder.titleView, "我的WishR");
        titleBuilder.onClick(this::onBackClick);

        // 头部刷新视图
        OffsetController headerRefreshView = findViewById(R.id.refresh_header_view);
        refreshLayout.setViewHolder(headerRefreshView);
        refreshLayout.setRecyclerView(recyclerView);

        // 铃音条view
        refreshLayout.getScrollHelper().addListener(ringtoneWidget);

        // 视频列表
        adapter = new VideoListAdapter();
        recyclerView.setAdapter(adapter);
        if (AccountManager.getInstance().getConfig().isRingtoneEnabled()) {
            // The edge sizes are 110 dp and 20 dp when the ringtone config flag is on, and 20 dp
            // for both otherwise. Each dp value is converted to pixels and truncated to int.
            recyclerView.addItemDecoration(new EdgeItemDecoration(
                    RecyclerView.VERTICAL,
                    (int) DimenUtils.dpToPx(activity, 110),
                    (int) DimenUtils.dpToPx(activity, 20)
            ));
        } else {
            recyclerView.addItemDecoration(new EdgeItemDecoration(
                    RecyclerView.VERTICAL,
                    (int) DimenUtils.dpToPx(activity, 20),
                    (int) DimenUtils.dpToPx(activity, 20)
            ));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // Only switches the refresh indicator on; no request is sent from this method.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void initListeners() {
        // 头部刷新
        refreshLayout.setOnRefreshListener(this::reloadFirstPage);
        // 列表加载更多
        adapter.setLoadMoreListener(() -> loadVideos(false));
        // 条目点击事件
        adapter.setItemClickListener(recyclerView, this::onItemAction);
        // 观察影片变化
        videoObserver = new VideoUpdateObserver();
        // videoObserver is kept in a field so that onDestroy can pass the same instance to
        // removeObserver.
        EventBusManager.getInstance().addObserver(this);
        VideoUpdateManager.getInstance().observe(
                this,
                videoObserver
        );
    }

    private void onBackClick(View view) {
        // Only a click on the left title icon closes the screen; other title clicks are ignored.
        if (view.getId() == R.id.comm_title_left) {
            finish();
        }
    }

    /**
     * 重新加载第一页
     */
    private void reloadFirstPage() {
        // This assignment does not change the request: loadVideos(true) resets page to 0 and then
        // pre-increments it, so a refresh asks for page 1.
        page = 1;
        loadVideos(true);
    }

    /**
     * 加载视频列表
     *
     * @param refresh 是否刷新数据
     */
    public final void loadVideos(boolean refresh) {
        // With refresh, page goes to 0, so the ++page below sends 1. Without it, a list last
        // loaded at page 3 sends page 4. The counter moves forward when the request is built,
        // whether or not the request later succeeds.
        if (refresh) {
            page = 0;
        }
        ApiRequest request = new ShopVideoByUserRequest(refresh);
        request.addParam(
                "userId",
                AccountManager.getInstance().getMember().getDisplayId()
        );
        request.addParam(
                "page",
                String.valueOf(++page)
        );
        request.addParam(
                "limit",
                "6"
        );
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<VideoBean>>() {

            // This field shadows the loadVideos parameter. onSuccess reads this field, whose value
            // comes only from what onComplete was last given.
            private boolean refresh;

            @Override
            public void onComplete(boolean refresh) {
                this.refresh = refresh;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code, String message) {
                // The empty view appears only when the adapter holds no rows, so a failed
                // load-more keeps the rows already shown.
                if (adapter.getDataCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                PlayListManager.getInstance().setPlayList(null);
            }

            @Override
            public void onSuccess(ResponseDataBean<VideoBean> response) {
                emptyView.setVisibility(View.GONE);
                // On refresh the old rows are dropped before the new page is appended, and the
                // ringtone status is fetched again.
                if (refresh) {
                    adapter.clearItems();
                    loadRingtoneType();
                }
                adapter.addAllItems(response.getList());
                adapter.updateHasMore(response.isHasMore(), false);
                adapter.notifyDataSetChanged();
                adapter.setNoMore(!response.isHasMore());
                // The play list is replaced by this page's items only, not by every row in the
                // adapter.
                PlayListManager.getInstance().setPlayList((ArrayList<VideoBean>) response.getList());
                if (!response.isHasMore()) {
                    PlayListManager.Holder.INSTANCE.setPlayList(null);
                }
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    public final void loadRingtoneType() {
        // With the ringtone feature off, neither the widget nor the adapter's ringtone button
        // state is touched.
        if (!AccountManager.getInstance().getConfig().isRingtoneEnabled()) {
            return;
        }
        ApiRequest request = new CrbtGetRequest();
        request.callback = new ApiRequest.RequestCallback<MobileStatus>() {
            @Override
            public void onComplete(boolean refresh) {

            }

            @Override
            public void onError(int code, String message) {
                // On failure the widget is still shown, but it is given a null type.
                ringtoneWidget.setVisibility(View.VISIBLE);
                ringtoneWidget.setType(null);
            }

            @Override
            public void onSuccess(MobileStatus mobileStatus) {
                ringtoneWidget.setVisibility(View.VISIBLE);
                ringtoneWidget.setType(mobileStatus);
                // Only status 2 turns the ringtone button on for the items. Any other status, or a
                // null result, turns it off, and the whole list is redrawn to apply the change.
                if (mobileStatus != null && mobileStatus.getStatus() == 2) {
                    adapter.setShowRingtoneButton(true);
                } else {
                    adapter.setShowRingtoneButton(false);
                }
                adapter.notifyDataSetChanged();
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }


    private void onItemAction(int index, View view, int position) {
        int _id = view.getId();
        // position indexes the adapter's data. The ringtone and download buttons act on that
        // item's original video URL; a click on anything else opens the player.
        if (_id == R.id.btn_set_ringtone) {
            setRingtone(
                    adapter
                            .getItem(position)
                            .getVideoOriginalUrl()
            );
        } else if (_id == R.id.btn_video_down_local) {

            // Records a Download_click analytics event, then opens the download screen with the
            // URL in the url extra.
            MobclickAgent.onEvent(activity, "Download_click");
            Intent intent = new Intent(activity, DownLoadActivity.class);
            intent.putExtra("url", adapter
                    .getItem(position)
                    .getVideoOriginalUrl());

            startActivity(intent);
        } else {
            // Copies every loaded row, not just the last page, into the play list so the player
            // can move across the whole list. position and hasMore tell it where to start and
            // whether more pages exist.
            ArrayList<VideoBean> items = new ArrayList<>();
            for (int i = 0; i < adapter.getDataCount(); i++) {
                items.add(adapter.getItem(i));
            }
            PlayListManager.getInstance().setPlayList(items);
            Intent intent = new Intent(activity, SinglePlayActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("hasMore", adapter.isHasMore());

            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    /**
     * Receives Booleans from EventBusManager. Only true appends the next page; null and false are
     * ignored.
     */
    @Override
    public void onChanged(@Nullable Boolean refreshing) {
        // 观察是否刷新
        if (refreshing != null && refreshing) {
            loadVideos(false);
        }
    }

    /**
     * Applies updates keyed by adapter position: each entry's video replaces the row at its key,
     * and that row is then redrawn.
     */
    public class VideoUpdateObserver implements Observer<SparseArray<VideoBean>> {
        @Override
        public void onChanged(@Nullable SparseArray<VideoBean> updateNodes) {
            if (updateNodes == null) {
                return;
            }
            for (int i = 0; i < updateNodes.size(); i++) {
                // Each entry is handled in its own try, so an exception from one entry is printed
                // and the remaining entries are still applied.
                try {
                    adapter.removeItemAt(updateNodes.keyAt(i));
                    adapter.addItemAt(
                            updateNodes.keyAt(i),
                            updateNodes.valueAt(i)
                    );
                    adapter.notifyItemChanged(updateNodes.keyAt(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置铃音
     */
    public final void setRingtone(String content) {
        // Returns without sending anything when the URL is empty, or when the widget is missing or
        // has no current mobile number, so a request always carries both params.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (ringtoneWidget == null || TextUtils.isEmpty(ringtoneWidget.getCurrentMobile())) {
            return;
        }
        ApiRequest request = new CrbtUpdateRequest();
        request.addParam(
                "content",
                content
        );
        request.addParam(
                "mobile",
                ringtoneWidget.getCurrentMobile()
        );
        request.callback = new ApiRequest.RequestCallback<Boolean>() {
            @Override
            public void onComplete(boolean refresh) {

            }

            @Override
            public void onError(int code, String message) {
                // Shows the server's error message as a toast, exactly as received.
                ToastUtils.showText(activity, message);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                ToastUtils.showText(activity, "设置成功");
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().removeObserver(this);
        VideoUpdateManager.getInstance().removeObserver(videoObserver);
    }
}
