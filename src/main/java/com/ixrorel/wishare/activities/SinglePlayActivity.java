/*
 * Shows a vertical, page-snapping list of videos and keeps the single PlayerController playing
 * only the item that has settled on screen. The BaseActivity steps fill the list from the intent
 * or PlayListManager, wire clicks and scrolling, and then start playback once layout has run.
 * playCurrent is the only place that switches the player, and playingPosition keeps repeated idle
 * events from restarting the same video. Extra pages arrive through the PlayListManager listener,
 * and a like or unlike changes the VideoBean and its view only on success. onDestroy drops the
 * listener and releases the player.
 */
package com.ixrorel.wishare.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.VideoItemView;

import java.util.ArrayList;

import api.ApiRequest;
import app.adapter.VideoAdapter;
import app.comment.DigRequest;
import app.comment.UndoDigRequest;
import app.dialog.VideoMoreDialog;
import app.media.PlayerController;
import app.network3.HttpManager;
import manager.EventBusManager;
import manager.PlayListManager;

/**
 * 全屏视频翻页：从 "position" 开始播放 "beans"（没有时取 PlayListManager 的列表），上下滑动切换，单击暂停/继续，
 * 分享/更多 打开 VideoMoreDialog。"hasMore" 时滑到最后一个视频经 EventBusManager 请列表页加载下一页。
 */
public class SinglePlayActivity extends BaseActivity implements VideoMoreDialog.VideoProvider {

    public ArrayList<VideoBean> beans;
    /**
     * Start index from the intent, 0 when absent; used once, for the first scroll.
     */
    public int position;
    /**
     * True while another page may be asked for; playCurrent clears it when it asks, and the page
     * listener sets it again when a page arrives.
     */
    public boolean hasMore;
    // 1 自己的视频（更多），其他 分享
    public int type;
    /**
     * Non-null only when opened for a celebrity; it decides the adapter's order option and is
     * required by openCreateOrder.
     */
    public CelebrityDetailedBean celebrity;

    public RecyclerView listView;
    public LinearLayoutManager layoutManager;
    /**
     * Makes each fling stop on one full item; playCurrent asks it which view has settled.
     */
    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public VideoAdapter adapter;
    /**
     * Index of the item the player is attached to; NO_POSITION (-1) until the first playCurrent,
     * so position 0 still counts as new.
     */
    public int playingPosition = RecyclerView.NO_POSITION;

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_play;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean parseIntent() {
        // A list given in the intent wins; the shared play list is used only when none is given.
        beans = getIntent().getParcelableArrayListExtra("beans");
        if (beans == null) {
            beans = PlayListManager.getInstance().getPlayList();
        }
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 0);
        hasMore = getIntent().getBooleanExtra("hasMore", false);
        celebrity = getIntent().getParcelableExtra("celebrity");
        // An empty or missing list is the only case rejected; position, type and hasMore fall back
        // to 0, 0 and false.
        return beans != null && !beans.isEmpty();
    }

    @Override
    public void initView() {
        listView = findViewById(R.id.rv_video);
    }

    @Override
    public void setupViews() {
        adapter = new VideoAdapter(type, celebrity != null);
        adapter.setItems(beans);
        adapter.canOrder = celebrity != null && celebrity.isAcceptOrder();
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        snapHelper.attachToRecyclerView(listView);
        // The jump happens without a fling, so the first video is not left to the idle-scroll
        // listener; initData starts it.
        listView.scrollToPosition(position);
    }

    @Override
    public void initListeners() {
        // 单击整个视图暂停/继续
        adapter.setItemClickListener(listView, (action, view, index) -> {
            // The item view itself toggles playback, and its child views are told apart by id.
            if (view instanceof VideoItemView) {
                PlayerController.getInstance().togglePlayPause();
            } else if (view.getId() == R.id.tv_share) {
                showMoreDialog(index);
            } else if (view.getId() == R.id.tv_comment) {
                // The comment screen gets the video id and its owner's user id.
                startActivity(new Intent(this, CommentActivity.class)
                        .putExtra("content_id", adapter.getItem(index).getVideoId())
                        .putExtra("content_uid", adapter.getItem(index).getUserId()));
            } else if (view.getId() == R.id.tv_praise || view.getId() == R.id.iv_praise_double) {
                // 点击点赞/取消，双击只点赞
                praise(index, view.getId() == R.id.tv_praise);
            } else if (view.getId() == R.id.btn_order) {
                openCreateOrder();
            }
        });
        // 列表页加载的下一页，null 表示没有更多
        PlayListManager.getInstance().setListener(list -> {
            // A null page ends paging; any non-null page, even an empty one, turns it back on, so
            // reaching the new last item can ask again.
            hasMore = list != null;
            if (list != null) {
                adapter.addAllItems(list);
                // Refreshes every item, not only the ones just appended.
                adapter.notifyDataSetChanged();
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the settled state counts; the old video keeps playing through the drag and
                // fling until the list stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playCurrent();
                }
            }
        });
    }

    @Override
    public void initData() {
        // The player is set up before the first playCurrent, which is posted so it runs after
        // layout, when the snap helper can find a view.
        PlayerController.getInstance().init(this);
        listView.post(this::playCurrent);
    }

    /**
     * 播放停在屏幕上的视频
     */
    public void playCurrent() {
        View view = snapHelper.findSnapView(layoutManager);
        // No settled item, a view of another kind, or the item already playing: nothing changes,
        // so extra idle events cost nothing.
        if (!(view instanceof VideoItemView) || layoutManager.getPosition(view) == playingPosition) {
            return;
        }
        playingPosition = layoutManager.getPosition(view);
        PlayerController.getInstance().attachView((VideoItemView) view, false);
        PlayerController.getInstance().setDataSource(adapter.getItem(playingPosition).getVideoUrl());
        PlayerController.getInstance().resumePlayback();
        // E.g. with 10 items, settling on index 9 while hasMore is true asks once for the next
        // page; clearing hasMore first keeps a scroll away and back to index 9 from asking again
        // before the page arrives.
        if (hasMore && playingPosition == adapter.getDataCount() - 1) {
            hasMore = false;
            // The Boolean true is the load-more signal, and the list screen answers through the
            // PlayListManager listener.
            EventBusManager.getInstance().post(true);
        }
    }

    /**
     * 点赞或取消点赞，需要登录
     */
    public void praise(int index, boolean toggle) {
        VideoBean video = adapter.getItem(index);
        // A second tap of a double tap does nothing on a video that is already liked, while the
        // like button toggles either way.
        if (!checkLogin(true) || (!toggle && video.getHasDig() == 1)) {
            return;
        }
        // Decided from the state at tap time and captured by the callback, so the success handler
        // flips exactly what was asked for.
        boolean undo = video.getHasDig() == 1;
        ApiRequest request = undo ? new UndoDigRequest("70002", video.getVideoId(), video.getUserId())
                : new DigRequest("70002", video.getVideoId(), video.getUserId());
        request.callback = new ApiRequest.RequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The count changes locally by one instead of being reloaded, e.g. 41 becomes 42
                // after a like and returns to 41 after an undo.
                video.setHasDig(undo ? 0 : 1);
                video.setDigCount(video.getDigCount() + (undo ? -1 : 1));
                // If the item has scrolled out of view by the time the reply arrives,
                // findViewByPosition returns null and only the bean is changed.
                View view = layoutManager.findViewByPosition(index);
                if (view instanceof VideoItemView) {
                    ((VideoItemView) view).setPraise(video);
                }
            }

            // A failure leaves both the bean and the view unchanged.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onComplete(boolean isSuccess) {
            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(request);
    }

    /**
     * 向视频的明星下单，需要登录
     */
    public void openCreateOrder() {
        if (!checkLogin(true)) {
            return;
        }
        // Reached from btn_order clicks; celebrity.toProduct needs a non-null celebrity, and the
        // adapter's canOrder is true only when there is one.
        startActivity(new Intent(this, CreateOrderActivity.class).putExtra("product", celebrity.toProduct()),
                ActivityOptions.makeCustomAnimation(this, R.anim.in_alpha, R.anim.out_alpha).toBundle());
    }

    /**
     * 自己的视频（type 1）给出保存、授权书、彩铃、公开/私密，别人的给出举报
     */
    public void showMoreDialog(int index) {
        VideoMoreDialog.VideoSheetBuilder builder = new VideoMoreDialog.VideoSheetBuilder(this);
        builder.setShowTopRow(true);
        // type 1 selects the menu for the user's own video.
        builder.setData(index, adapter.getItem(index), type == 1);
        VideoMoreDialog dialog = builder.build();
        // The dialog reads and writes items back through getVideo and onVideoUpdated below.
        dialog.setProvider(this);
        dialog.show();
    }

    @Override
    public VideoBean getVideo(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onVideoUpdated(int position, VideoBean videoBean) {
        // A null update is ignored and the current item stays.
        if (videoBean != null) {
            adapter.setItem(position, videoBean);
        }
    }

    @Override
    public void onPause() {
        // Pauses before calling super, so sound stops as soon as the activity leaves the
        // foreground.
        PlayerController.getInstance().pausePlayback();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The listener is cleared first so that a page arriving late no longer reaches this
        // activity's adapter; the player is released after.
        PlayListManager.getInstance().setListener(null);
        PlayerController.getInstance().release();
        super.onDestroy();
    }
}
