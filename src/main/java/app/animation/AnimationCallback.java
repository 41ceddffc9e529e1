/*
 * Re-declares the three Animation.AnimationListener callbacks under a project-local interface
 * type, and adds nothing else.
 */
package app.animation;

import android.view.animation.Animation;

public interface AnimationCallback extends Animation.AnimationListener {
    @Override
    void onAnimationEnd(Animation animation);

    @Override
    void onAnimationRepeat(Animation animation);

    @Override
    void onAnimationStart(Animation animation);
}
