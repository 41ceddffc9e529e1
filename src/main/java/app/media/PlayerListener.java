/*
 * Callbacks that a player sends to its listener; PlayerController implements them to drive the
 * attached view.
 */
package app.media;

public interface PlayerListener {

  void onPrepared();

  void onStop2();

  void onVideoSizeChanged(int textureWidth, int textureHeight, float unappliedRotationDegrees);

  void onPlayerStateChanged(boolean playWhenReady, int playbackState);

  void onFirstFrame();

  void onCompletion();
}
