/*
 * Static helpers that each take a callback and an Animation; all three bodies are empty, so
 * calling one attaches nothing.
 */
package app.animation;

import android.view.animation.Animation;

public final class AnimationListeners {
    // No-op
    public static void bindAnimationRepeat(AnimationCallback animationCallback, Animation animation) {
    }

    // No-op
    public static void bindAnimationEnd(AnimationCallback animationCallback, Animation animation) {
    }

    // No-op
    public static void bindAnimationStart(AnimationCallback animationCallback, Animation animation) {
    }
}
