/*
 * Wraps one ExoPlayer behind the VideoPlayer interface and turns its playback events into calls on
 * a list of PlayerListener objects. initialize builds the player with a small custom buffer and
 * registers one internal Player.Listener that passes each state, video-size and error event to
 * every listener in the list. Until initialize runs, player is null and every control method
 * returns 0, false or nothing. The data-source methods hand media to the player only when it
 * already exists, so initialize must come first.
 */
package com.ixrorel.wishare.media;

import androidx.annotation.NonNull;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.PlayerListener;
import app.media.VideoPlayer;
import app.media.CacheManager;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

import com.google.android.exoplayer2.DefaultLoadControl;

import com.google.android.exoplayer2.video.VideoSize;

public class DefaultPlayer implements VideoPlayer {

    /**
     * Null until initialize; each method below checks it before use.
     */
    public ExoPlayer player;
    /**
     * Set by the data-source methods even when player is null, but no method here later passes it
     * to the player.
     */
    public Uri uri;
    public Context context;
    /**
     * Receivers of forwarded events; addAnalyticsListener keeps it free of duplicates and release
     * empties it.
     */
    public List<PlayerListener> listeners = new ArrayList<>();


    @Override
    public long getDuration() {
        if (player != null) {
            // Until the media's length is known, ExoPlayer reports C.TIME_UNSET, a negative value,
            // not 0.
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setDataSource(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null url clears uri and leaves the player's current media as it is.
            uri = null;
            return;
        }
        uri = Uri.parse(url);
        if (player == null) {
            return;
        }
        // Replaces the player's current item and starts loading it; playback begins only once
        // playWhenReady is set by play or prepare.
        player.setMediaItem(CacheManager.getInstance(context).createMediaItem(uri));
        player.prepare();
    }

    @Override
    public long getProgress() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void prepare() {
        // Loading is started by setDataSource; this only sets playWhenReady, and only in READY or
        // BUFFERING, so in IDLE or ENDED it does nothing.
        if (player != null && (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING)) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void setMuted(boolean isMute) {
        if (player == null) {
            return;
        }
        // Unmuting sets volume 1, not the last value given to setVolume: after setVolume(0.4f),
        // muting and then unmuting leaves the volume at 1.0.
        if (isMute) {
            player.setVolume(0f);
        } else {
            player.setVolume(1f);
        }
    }

    @Override
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        // A second call keeps the existing player and its listener, though the context field is
        // overwritten.
        if (this.player == null) {
            // 自定义控制分配器
            DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
            // Buffer at least 1000 ms and at most 3000 ms of media, with 0 ms required before
            // playback starts or resumes after a rebuffer. The byte target of -1 is taken from the
            // selected tracks, and the time limits win over size. The allocator hands out 64 KiB
            // segments, starts with none and trims on reset.
            DefaultLoadControl loadControl = builder
                    // 设置加载buff区域最大最小值
                    .setAllocator(new DefaultAllocator(true, 64 * 1024, 0))
                    .setBufferDurationsMs(1000, 3000, 0, 0)
                    .setTargetBufferBytes(-1)
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .build();

            player = new SimpleExoPlayer.Builder(context)
                    .setLoadControl(loadControl)                  // 设置自定义缓存
                    .setTrackSelector(new DefaultTrackSelector(context))  // 设置自定义编码选择器
                    .build();

            player.addListener(new Player.Listener() {
                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_ENDED) {
                        // 播放完成
                        for (PlayerListener listener : listeners) {
                            listener.onCompletion();
                        }
                    } else if (state == Player.STATE_READY) {
                        // 准备完成
                        if (player.isPlaying()) {
                            for (PlayerListener listener : listeners) {
                                listener.onStop2();
                            }
                        } else {
                            for (PlayerListener listener : listeners) {
                                listener.onPrepared();
                            }
                        }

                    } else if (state == Player.STATE_IDLE) {
                        // ExoPlayer enters IDLE after stop, release or an error, so an error can
                        // reach a listener as onFirstFrame both here and in onPlayerError.
                        for (PlayerListener listener : listeners) {
                            listener.onFirstFrame();
                        }
                    }
                    // Every state, BUFFERING included, then goes to onPlayerStateChanged with the
                    // current isPlaying, after the specific callback above.
                    for (PlayerListener listener : listeners) {
                        listener.onPlayerStateChanged(player.isPlaying(), state);
                    }
                }

                @Override
                public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                    for (PlayerListener listener : listeners) {
                        listener.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio);
                    }
                }

                @Override
                public void onPlayerError(@NonNull ExoPlaybackException e) {
                    // Errors reach listeners as onFirstFrame, which they read as an error, as IDLE
                    // does.
                    for (PlayerListener listener : listeners) {
                        listener.onFirstFrame();
                    }
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public boolean isPrepared() {
        // True for BUFFERING, READY and ENDED; IDLE covers both a player with no media and a
        // stopped or failed player.
        return player != null && player.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public void pause() {
        // Only READY or BUFFERING is paused; in IDLE or ENDED playWhenReady keeps its value.
        if (player != null && (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING)) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void play() {
        if (player != null) {
            // Works in any state: if media is still loading, playback begins once the player
            // reaches READY.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        if (player != null) {
            player.setVideoTextureView(textureView);
        }
    }

    @Override
    public void release() {
        // Listeners are removed first, so the IDLE transition that stop causes produces no
        // onFirstFrame or onPlayerStateChanged for them.
        listeners.clear();
        if (player != null) {
            player.stop();
            player.clearVideoSurface();
            player.setVideoTextureView(null);
            player.release();
        }
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            // stop(true) also clears the media item and resets the position, so setDataSource is
            // needed before playing again.
            player.stop(true);
        }
    }

    @Override
    public void addAnalyticsListener(PlayerListener listener) {
        // contains uses equals, so adding the same listener twice keeps one entry, and that
        // listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void addListener(PlayerListener listener) {
        addAnalyticsListener(listener);
    }

    @Override
    public void setDataSourceFile(File file) {
        if (file == null) {
            uri = null;
            return;
        }
        // Uri.fromFile gives a file: URI, while the player gets a media item built from the File
        // itself.
        uri = Uri.fromFile(file);
        if (player == null) {
            return;
        }
        player.setMediaItem(CacheManager.getInstance(context).createFileMediaItem(file));
        player.prepare();
    }
}
