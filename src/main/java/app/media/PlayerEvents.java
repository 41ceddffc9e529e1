/*
 * Static notify helpers, one per listener event, that take the listener and the event's values.
 * Every body is empty, so calling them has no effect.
 */
package app.media;

public final class PlayerEvents {

  public static void notifyStart(PlayerListener listener) {
  }

  public static void notifyStop(PlayerListener listener) {
  }

  public static void notifyPause(PlayerListener listener) {
  }

  public static void notifyResume(PlayerListener listener) {
  }

  public static void notifyStateChanged(PlayerListener listener, boolean playWhenReady, int playbackState) {
  }

  public static void notifyVideoSize(PlayerListener listener, int width, int height, float unappliedRotationDegrees) {
  }
}
