/*
 * Contract for a playback engine that renders into a TextureView and observes lifecycle.
 * PlayerController creates one, calls initialize and adds itself as listener, then sets the view,
 * data source, mute, play and pause, and finally calls release.
 */
package app.media;

import android.content.Context;
import android.view.TextureView;

import androidx.lifecycle.LifecycleObserver;

import java.io.File;

public interface VideoPlayer extends LifecycleObserver {

    void initialize(Context context);

    void play();

    void pause();

    boolean isPlaying();

    boolean isPrepared();

    void stop();

    void setVolume(float volume);

    void seekTo(long progress);

    long getDuration();

    long getProgress();

    void setMuted(boolean muted);

    void setVideoTextureView(TextureView textureView);

    void setDataSourceFile(File file);

    void setDataSource(String videoPath);

    void prepare();

    void addAnalyticsListener(PlayerListener listener);

    void addListener(PlayerListener listener);

    void release();
}
