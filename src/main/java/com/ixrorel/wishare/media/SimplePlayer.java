/*
 * Wraps one ExoPlayer behind the VideoPlayer interface, forwards its events to a list of
 * PlayerListener objects and remembers the last playback state. initialize builds the player with
 * a small custom buffer and a listener that uses the two-argument onPlayerStateChanged callback,
 * so READY is split by the requested play flag rather than by actual playback. The data-source
 * methods store the source as a url string, and play needs that string before it will start. An
 * ON_DESTROY lifecycle handler calls release, which clears the listeners before stopping the
 * player.
 */
package com.ixrorel.wishare.media;

import androidx.annotation.NonNull;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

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

public class SimplePlayer implements VideoPlayer {

    public Context context;
    /**
     * Null until initialize; each method below checks it, so calls made before initialize return
     * 0, false or nothing.
     */
    public ExoPlayer player;
    /**
     * Holds the current source as a string, either the url from setDataSource or the file URI from
     * setDataSourceFile.
     */
    public String url;
    public List<PlayerListener> listeners = new ArrayList<>();

    /**
     * Last state seen by the internal listener; it starts at 0, which matches none of Player's
     * STATE constants, since those begin at 1.
     */
    public int playbackState;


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
            // An empty or null url clears url, which blocks play, but the player keeps any media
            // it already had.
            this.url = null;
            return;
        }
        this.url = url;
        if (player == null) {
            return;
        }
        // The media is loaded only if initialize has already created the player; otherwise only
        // the string is kept.
        player.setMediaItem(CacheManager.getInstance(context).createMediaItem(Uri.parse(url)));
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
        // This only sets playWhenReady, and only in READY or BUFFERING; loading itself is started
        // by the data-source methods.
        if (player != null && (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING)) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void setMuted(boolean isMute) {
        if (player == null) {
          return;
        }
        // Unmuting sets volume 1, not the last value given to setVolume.
        if (isMute) {
          player.setVolume(0f);
        } else {
          player.setVolume(1f);
        }
    }

    @Override
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        if (this.player == null) {
            // 自定义控制分配器
            DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
            // Buffer at least 1000 ms and at most 3000 ms of media, with 0 ms required before
            // playback starts or resumes after a rebuffer. The byte target of -1 is derived from
            // the selected tracks, and the allocator uses 64 KiB segments.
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

                // ExoPlayer calls this form when either playWhenReady or the state changes, so a
                // pause while READY arrives here again with playWhenReady false and yields
                // onPrepared.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_ENDED) {
                        // 播放完成
                        for (PlayerListener listener : listeners) {
                            listener.onCompletion();
                        }
                    } else if (playbackState == Player.STATE_READY) {
                        // 准备完成
                        if (playWhenReady) {
                            // READY with playWhenReady true reports onStop2 even when the player
                            // is not actually playing yet.
                            for (PlayerListener listener : listeners) {
                                listener.onStop2();
                            }
                        } else {
                            for (PlayerListener listener : listeners) {
                                listener.onPrepared();
                            }
                        }

                    } else if (playbackState == Player.STATE_IDLE) {
                        // ExoPlayer enters IDLE after stop, release or an error, so an error can
                        // reach a listener as onFirstFrame both here and in onPlayerError.
                        for (PlayerListener listener : listeners) {
                            listener.onFirstFrame();
                        }
                    }
                    // Every state then goes to onPlayerStateChanged with the requested flag, after
                    // the specific callback above.
                    for (PlayerListener listener : listeners) {
                        listener.onPlayerStateChanged(playWhenReady, playbackState);
                    }
                    // Stored after the listeners run, so a listener that reads playbackState sees
                    // the previous state.
                    SimplePlayer.this.playbackState = playbackState;
                }

                @Override
                public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                    for (PlayerListener listener : listeners) {
                        listener.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio);
                    }
                }

                @Override
                public void onPlayerError(@NonNull ExoPlaybackException e) {
                    // Errors reach listeners as onFirstFrame, which they read as an error, and nothing
                    // is logged.
                    for (PlayerListener listener : listeners) {
                        listener.onFirstFrame();
                    }
                }
            });
        }
    }

    @Override
    public boolean isPrepared() {
        // True for BUFFERING, READY and ENDED.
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
        // Play is refused unless a url has been stored by setDataSource or setDataSourceFile.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (player != null) {
            // If media is still loading, playback begins once the player reaches READY.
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
        // Listeners are removed first, so the IDLE transition that stop causes is not reported to
        // them.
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
            // stop(true) clears the media item as well, but url keeps its value, so play is still
            // accepted afterwards.
            player.stop(true);
        }
    }

    @Override
    public void addAnalyticsListener(PlayerListener listener) {
        // Duplicates, compared with equals, are ignored, so each listener gets one call per event.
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
            url = null;
            return;
        }
        // The file URI's string form fills url, so play accepts file sources too.
        url = Uri.fromFile(file).toString();
        if (player == null) {
            return;
        }
        player.setMediaItem(CacheManager.getInstance(context).createFileMediaItem(file));
        player.prepare();
    }

    /**
     * These handlers run only for a Lifecycle the instance is registered with; create, resume and
     * pause do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
      // Destroying the owner releases the player and empties the listener list.
      release();
    }
}
