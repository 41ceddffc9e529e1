/*
 * Plays a muted video ad that fills the widget, with a logo at the top-start corner and a skip
 * button at the top-end whose left side carries a preload tag. initViews builds the views, places
 * them with a ConstraintSet and sets up a DefaultPlayer that draws into the ZoomVideoView. setFile
 * hands a local file to the player unless it is already playing. setShowDuration starts a
 * once-per-second countdown that ends in the listener's onSkip. Lifecycle events resume and pause
 * the player, and ON_DESTROY releases it and stops the countdown.
 */
package com.ixrorel.wishare.widgets;

import io.reactivex.Observable;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.media.DefaultPlayer;
import com.ixrorel.wishare.media.ui.ZoomVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.media.PlayerListener;
import app.ui.util.DimenUtils;

public class AdvertisingVideoWidget extends AdvertisingWidget {

    /**
     * Video surface inside a full-size FrameLayout; its aspect ratio is updated from the player's
     * size callback.
     */
    public ZoomVideoView videoView;
    public Button jumpButton;
    public long showDuration;

    /**
     * Countdown subscription, disposed when the count reaches zero or on ON_DESTROY.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One player per widget, set up in initViews and released on ON_DESTROY.
     */
    public DefaultPlayer player = new DefaultPlayer();

    public AdvertisingVideoWidget(Context context) {
        super(context);
        initViews(context);
    }

    public AdvertisingVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdvertisingVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {

        // Keeps the screen on for as long as this widget is visible in a window.
        setKeepScreenOn(true);
        // 播放器
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(R.id.frameLayout);
        frameLayout.setVisibility(View.GONE);
        videoView = new ZoomVideoView(context);
        videoView.setId(R.id.zoom_video_view);
        videoView.setResizeMode(4);
        // The video view wraps its content and is centered, so when its aspect ratio differs from
        // the widget's, the FrameLayout area shows around it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        frameLayout.addView(videoView, params);
        addView(frameLayout);
        // logo
        ImageView logoImageView = new ImageView(context);
        logoImageView.setId(R.id.iv_logo);
        logoImageView.setVisibility(GONE);
        logoImageView.setImageResource(R.drawable.iv_logo_splash_video);
        addView(logoImageView);
        // 跳过
        jumpButton = new Button(context);
        jumpButton.setId(R.id.btn_jump);
        jumpButton.setTextColor(Color.WHITE);
        jumpButton.setBackgroundResource(R.drawable.btn_jump_advertising_video);
        jumpButton.setTextSize(13);
        jumpButton.setText("跳过");
        jumpButton.setGravity(Gravity.CENTER);
        jumpButton.setVisibility(GONE);
        jumpButton.setOnClickListener(this::onJumpClick);
        addView(jumpButton);
        // 标签
        TextView tagView = new TextView(context);
        tagView.setId(R.id.tv_tag);
        tagView.setTextColor(Color.WHITE);
        tagView.setTextSize(13);
        tagView.setText("Wifi下预加载");
        tagView.setVisibility(GONE);
        addView(tagView);

        // 边: 3 上, 4 下, 6 起始, 7 结束; 0 为父布局; -2 为自适应
        ConstraintSet constraintSet = new ConstraintSet();
        // 播放器
        constraintSet.constrainWidth(R.id.frameLayout, 0);
        // Size 0 means MATCH_CONSTRAINT; connecting all four edges to the parent makes the player
        // area fill the widget.
        constraintSet.constrainHeight(R.id.frameLayout, 0);
        constraintSet.connect(R.id.frameLayout, 6, 0, 6, 0);
        constraintSet.connect(R.id.frameLayout, 3, 0, 3, 0);
        constraintSet.connect(R.id.frameLayout, 7, 0, 7, 0);
        constraintSet.connect(R.id.frameLayout, 4, 0, 4, 0);
        constraintSet.setVisibility(R.id.frameLayout, 1);
        // logo
        constraintSet.constrainWidth(R.id.iv_logo, -2);
        constraintSet.constrainHeight(R.id.iv_logo, -2);
        // The logo keeps its own size and sits 12 dp from the start edge and 35 dp from the top,
        // level with the skip button.
        constraintSet.connect(R.id.iv_logo, 6, 0, 6, (int) DimenUtils.dpToPx(context, 12));
        constraintSet.connect(R.id.iv_logo, 3, 0, 3, (int) DimenUtils.dpToPx(context, 35));
        constraintSet.setVisibility(R.id.iv_logo, 1);
        // 跳过
        constraintSet.constrainWidth(R.id.btn_jump, (int) DimenUtils.dpToPx(context, 66));
        constraintSet.constrainHeight(R.id.btn_jump, (int) DimenUtils.dpToPx(context, 30));
        constraintSet.connect(R.id.btn_jump, 3, 0, 3, (int) DimenUtils.dpToPx(context, 35));
        constraintSet.connect(R.id.btn_jump, 7, 0, 7, (int) DimenUtils.dpToPx(context, 26));
        constraintSet.setVisibility(R.id.btn_jump, 1);
        // 标签
        constraintSet.constrainWidth(R.id.tv_tag, -2);
        constraintSet.constrainHeight(R.id.tv_tag, -2);
        // Tying the tag's top and bottom to the button's centers it vertically on the button, and
        // its end sits 14 dp before the button's start.
        constraintSet.connect(R.id.tv_tag, 3, R.id.btn_jump, 3, 0);
        constraintSet.connect(R.id.tv_tag, 7, R.id.btn_jump, 6, (int) DimenUtils.dpToPx(context, 14));
        constraintSet.connect(R.id.tv_tag, 4, R.id.btn_jump, 4, 0);
        constraintSet.setVisibility(R.id.tv_tag, 1);
        // applyTo writes these constraints and their recorded visibility onto the views added
        // above.
        constraintSet.applyTo(this);

        // 实例化播放器
        player.initialize(getContext());
        player.setVideoTextureView(videoView);
        // Playback starts muted; of the callbacks below, only onVideoSizeChanged does anything.
        player.setMuted(true);
        player.addAnalyticsListener(new PlayerListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, float unAppliedRotationDegrees) {
                // A zero width or height falls back to ratio 1 instead of dividing by zero.
                videoView.setAspectRatio(height == 0 || width == 0
                        ? 1 : (width * unAppliedRotationDegrees) / height);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onStop2() {

            }

            @Override
            public void onFirstFrame() {

            }
        });

        // Taps on the widget report the action; the skip button consumes its own taps.
        setOnClickListener(this::onVideoClick);
    }

    @Override
    public void setFile(File file) {
        // A call while playing is ignored, so a second setFile does not restart the current video.
        if (player.isPlaying()) {
            return;
        }
        player.setDataSourceFile(file);
        player.play();
    }

    @Override
    public void setShowDuration(long duration) {
        this.showDuration = duration;
        // Emits 0 immediately and then once a second; ticks are observed on the main thread
        // because they change the button text, and errors are dropped.
        disposables.add(Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick, Functions.emptyConsumer())
        );
    }

    private void onJumpClick(View view) {
        if (advertisingListener != null) {
            advertisingListener.onSkip();
        }
    }

    private void onVideoClick(View view) {
        // Needs both a listener and a non-empty action; otherwise the tap does nothing.
        if (advertisingListener != null && !TextUtils.isEmpty(action)) {
            advertisingListener.onAction(action);
        }
    }

    private void onCountdownTick(Long count) throws Exception {
        // Seconds left, one above the whole seconds of showDuration at tick 0: for 3000 ms the
        // label reads 4s, 3s, 2s, 1s and tick 4 ends the ad; below 1000 ms the label shows 1s once
        // and tick 1 ends it.
        long duration = (showDuration / 1000) - count + 1;
        if (duration <= 0) {
            // Disposing first stops later ticks, so onSkip is sent once.
            disposables.dispose();
            if (advertisingListener != null) {
                advertisingListener.onSkip();
            }
        } else {
            jumpButton.setText(String.format(Locale.CHINA, "%ds跳过", duration));
        }
    }


    /**
     * These lifecycle callbacks run only after the widget is added as an observer to a Lifecycle;
     * resume restarts playback and pause suspends it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume(LifecycleOwner owner) {
        player.play();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause(LifecycleOwner owner) {
        player.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        // Releases the player and stops the countdown; nothing here initializes the player again,
        // so the widget is finished once this runs.
        player.release();
        disposables.dispose();
    }
}
