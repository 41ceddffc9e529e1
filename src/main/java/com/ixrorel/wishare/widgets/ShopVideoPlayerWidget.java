/*
 * Shows a shop's video with a cover image stacked above it, driving a SimplePlayer through one
 * listener and pausing or resuming it from offset events. bindShop records the cover URL and, when
 * a video URL exists and the player is not prepared, starts muted playback; otherwise it only
 * shows the cover. The listener sizes the video view from reported dimensions, fades the cover out
 * when onStop2 fires and puts it back when onFirstFrame fires. pausePlayer, resumePlayer,
 * releasePlayer and onOffsetChanged all check isPrepared() first, and resuming also requires
 * visibilityState to equal VISIBLE.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.animation.ViewAnimatorListener;
import app.media.PlayerListener;
import app.media.VideoPlayer;
import app.ui.click.ToastUtils;

import com.ixrorel.wishare.beans.ShopBean;
import com.ixrorel.wishare.media.SimplePlayer;
import com.ixrorel.wishare.media.ui.ZoomVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

import widget.offset.OffsetListener;

/**
 * 店铺内视频播放器
 */
public class ShopVideoPlayerWidget extends FrameLayout implements OffsetListener {

    /**
     * Last value passed to onOffsetChanged, compared with View.VISIBLE; its default 0 equals
     * VISIBLE, so resuming works before any offset arrives.
     */
    public int visibilityState;// 可见行状态

    /**
     * Stays null until a bound shop has covers; onFirstFrame skips the cover while it is null.
     */
    public String coverUrl = null;

    public VideoPlayer player;
    public ZoomVideoView videoView;
    public SimpleDraweeView coverView;

    public ShopVideoPlayerWidget(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ShopVideoPlayerWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopVideoPlayerWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(@NonNull Context context) {

        player = new SimplePlayer();

        videoView = new ZoomVideoView(context);

        LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(videoView, params);

        coverView = new SimpleDraweeView(context);
        // Added after the video view, so the cover draws on top of it.
        addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        player.addAnalyticsListener(new PlayerListener() {
            @Override
            public void onStop2() {
                // Fades the cover to alpha 0 over 250 ms; the end handler hides the cover and
                // restores alpha 1, so the next time it is made visible it is fully opaque.
                ObjectAnimator animator = ObjectAnimator.ofFloat(coverView, View.ALPHA, 0);
                animator.setDuration(250);
                animator.addListener(new ViewAnimatorListener(coverView) {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(INVISIBLE);
                        view.setAlpha(1);
                    }
                });
                animator.start();
                hideCover();
            }

            @Override
            public void onFirstFrame() {
                if (coverUrl != null) {
                    coverView.setImageURI(coverUrl);
                    coverView.setVisibility(VISIBLE);
                    coverView.setAlpha(1);
                }
                ToastUtils.showText(context, "视频播放错误");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, float ratio) {
                float size;

                // A zero dimension would divide by zero or give a zero ratio, so a square 1 is
                // used; otherwise e.g. 1920x1080 with ratio 1 gives about 1.78.
                if (height == 0 || width == 0) {
                    size = 1;
                } else {
                    size = (float) width * ratio / (float) height;
                }

                videoView.setAspectRatio(size);
            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onPrepared() {

            }
        });
    }

    /**
     * Every player control here acts only while isPrepared() is true.
     */
    public void releasePlayer() {
        if (player.isPrepared()) {
            player.release();
        }
    }

    public void pausePlayer() {
        if (player.isPrepared() && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumePlayer() {
        // Resumes by calling prepare() on the player, and only when the last offset marked the
        // widget VISIBLE.
        if (player.isPrepared() && !player.isPlaying() && visibilityState == VISIBLE) {
            player.prepare();
        }
    }

    public void bindShop(ShopBean shopBean) {
        if (shopBean.getCovers() != null) {
            coverUrl = shopBean.getCovers().getUrl();
        }
        // Starts only when there is a video URL and isPrepared() is false, so a repeat bind does
        // not restart playback. Playback is muted.
        if (!TextUtils.isEmpty(shopBean.getVideoUrl()) && !player.isPrepared()) {
            player.initialize(getContext());
            player.setVideoTextureView(videoView);
            player.setDataSource(shopBean.getVideoUrl());
            player.setMuted(true);
            player.play();

            onStart();
        } else if (shopBean.getCovers() != null) {
            coverView.setImageURI(coverUrl);
            coverView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onOffsetStart(int offset) {

    }

    @Override
    public void onOffsetChanged(int offset) {
        // The offset is stored and read as a View visibility constant: VISIBLE resumes a stopped
        // player, and any other value pauses a playing one.
        visibilityState = offset;
        if (player.isPrepared()) {
            if (visibilityState == VISIBLE) {
                if (!player.isPlaying()) {
                    player.prepare();
                }
            } else {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    public final void onStart() {

    }

    public final void hideCover() {

    }
}
