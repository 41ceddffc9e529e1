/*
 * Static factories that build a property animator for a View but do not start it, so the caller
 * must call start() on the result. The varargs values become the keyframes given to
 * ObjectAnimator.ofFloat, and the property name string is resolved to the View's matching setter.
 */
package app.animation;

import androidx.annotation.NonNull;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimators {
    public static ObjectAnimator animateAlpha(@NonNull View view,
                                              long duration,
                                              float... values) {
        // With a single value, the animation starts from the view's current alpha and ends at that
        // value.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", values);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static AnimatorSet animateScale(@NonNull View view,
                                           long duration,
                                           float... values) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration is applied to both child animators, so scaleX and scaleY run in step
        // over the same values. For example, values 0f, 1f grow the view evenly from nothing to
        // full size.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", values),
                ObjectAnimator.ofFloat(view, "scaleY", values)
        );
        return animatorSet;
    }

    public static ObjectAnimator animateRotation(@NonNull View view,
                                                 long duration,
                                                 float... values) {
        ObjectAnimator objectAnimator =ObjectAnimator.ofFloat(view,"rotation",values);
        // setDuration returns the same ObjectAnimator, so its result can be returned directly.
        return objectAnimator.setDuration(duration);
    }


    public static ObjectAnimator animateTranslationX(@NonNull View view,
                                                     long duration,
                                                     float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", values);
        return objectAnimator.setDuration(duration);
    }

    public static ObjectAnimator animateTranslationY(@NonNull View view,
                                                     long duration,
                                                     float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", values);
        return objectAnimator.setDuration(duration);
    }
}
