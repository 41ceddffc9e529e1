package com.ixrorel.wishare.activities;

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

import app.adapter.VideoAdapter;
import app.dialog.VideoMoreDialog;
import app.media.PlayerController;
import manager.PlayListManager;

/**
 * 全屏视频翻页：从 "position" 开始播放 "beans"（没有时取 PlayListManager 的列表），上下滑动切换，单击暂停/继续，
 * 分享/更多 打开 VideoMoreDialog。
 */
public class SinglePlayActivity extends BaseActivity implements VideoMoreDialog.VideoProvider {

    public ArrayList<VideoBean> beans;
    public int position;
    // 1 自己的视频（更多），其他 分享
    public int type;
    public CelebrityDetailedBean celebrity;

    public RecyclerView listView;
    public LinearLayoutManager layoutManager;
    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public VideoAdapter adapter;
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
        beans = getIntent().getParcelableArrayListExtra("beans");
        if (beans == null) {
            beans = PlayListManager.getInstance().getPlayList();
        }
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 0);
        celebrity = getIntent().getParcelableExtra("celebrity");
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
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        snapHelper.attachToRecyclerView(listView);
        listView.scrollToPosition(position);
    }

    @Override
    public void initListeners() {
        // 单击整个视图暂停/继续
        adapter.setItemClickListener(listView, (action, view, index) -> {
            if (view instanceof VideoItemView) {
                PlayerController.getInstance().togglePlayPause();
            } else if (view.getId() == R.id.tv_share) {
                showMoreDialog(index);
            } else if (view.getId() == R.id.tv_comment) {
                startActivity(new Intent(this, CommentActivity.class)
                        .putExtra("content_id", adapter.getItem(index).getVideoId())
                        .putExtra("content_uid", adapter.getItem(index).getUserId()));
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playCurrent();
                }
            }
        });
    }

    @Override
    public void initData() {
        PlayerController.getInstance().init(this);
        listView.post(this::playCurrent);
    }

    /**
     * 播放停在屏幕上的视频
     */
    public void playCurrent() {
        View view = snapHelper.findSnapView(layoutManager);
        if (!(view instanceof VideoItemView) || layoutManager.getPosition(view) == playingPosition) {
            return;
        }
        playingPosition = layoutManager.getPosition(view);
        PlayerController.getInstance().attachView((VideoItemView) view, false);
        PlayerController.getInstance().setDataSource(adapter.getItem(playingPosition).getVideoUrl());
        PlayerController.getInstance().resumePlayback();
    }

    /**
     * 自己的视频（type 1）给出保存、授权书、彩铃、公开/私密，别人的给出举报
     */
    public void showMoreDialog(int index) {
        VideoMoreDialog.VideoSheetBuilder builder = new VideoMoreDialog.VideoSheetBuilder(this);
        builder.setShowTopRow(true);
        builder.setData(index, adapter.getItem(index), type == 1);
        VideoMoreDialog dialog = builder.build();
        dialog.setProvider(this);
        dialog.show();
    }

    @Override
    public VideoBean getVideo(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onVideoUpdated(int position, VideoBean videoBean) {
        if (videoBean != null) {
            adapter.setItem(position, videoBean);
        }
    }

    @Override
    public void onPause() {
        PlayerController.getInstance().pausePlayback();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        PlayerController.getInstance().release();
        super.onDestroy();
    }
}
