/*
 * Sizes a TextureView so its drawn area follows a target aspect ratio. It lets the parent measure
 * normally first, then measures again with exact sizes chosen by the current resize mode. Callers
 * set the ratio and the mode, and each setter requests a new layout only when the value changes.
 * After every measure with a ratio set, the inner updater stores the target ratio, the measured
 * view ratio and whether they differed. It then posts one deferred call to the optional listener,
 * which runs later on the view's message queue rather than inside onMeasure.
 */
package com.ixrorel.wishare.media.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.ixrorel.wishare.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ZoomVideoView extends TextureView {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeMode {
    }

    /**
     * 适应父容器。
     */
    public static final int RESIZE_MODE_FIT = 0;

    /**
     * 根据预定义的宽高比固定视频宽度，根据视频的原始高度调整外观视图高度。
     */
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;

    /**
     * 根据预定义的宽高比固定视图高度，根据视频的原始宽度调整外观视图宽度。
     */
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;

    /**
     * 缩放视频以填充父视图。
     */
    public static final int RESIZE_MODE_FILL = 3;

    /**
     * 自适应
     */
    public static final int RESIZE_MODE_ADAPTIVE = 4;

    /**
     * Relative difference allowed between the target ratio and the measured view ratio before any
     * resizing happens; 0.01 means within one percent.
     */
    public static final float ASPECT_RATIO_TOLERANCE = 0.01f;

    public interface OnAspectRatioChangeListener {
        /**
         * Called when the aspect ratio changes.
         *
         * @param targetAspectRatio The aspect ratio after the change.
         * @param naturalAspectRatio The aspect ratio before any fixed-aspect-ratio resize modes
         *     were applied.
         * @param aspectRatioMismatch Called {@code true} if the target aspect ratio differs from the
         *     natural aspect ratio.
         */
        void onAspectRatioChanged(
                float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch);
    }

    /**
     * Starts as adaptive; the XML constructor may replace it from the styled attributes.
     */
    @ResizeMode
    public int resizeMode = RESIZE_MODE_ADAPTIVE;
    /**
     * Width divided by height; zero or a negative value turns off all resizing in onMeasure.
     */
    public float aspectRatio;
    public OnAspectRatioChangeListener aspectRatioListener;
    public final AspectRatioUpdater updater;

    public ZoomVideoView(Context context) {
        this(context, null);
    }

    public ZoomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads index 0 of the styleable array and falls back to adaptive; recycle in finally
            // releases the TypedArray even if reading throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, 0, 0);
            try {
                resizeMode = a.getInt(0, RESIZE_MODE_ADAPTIVE);
            } finally {
                a.recycle();
            }
        }
        updater = new AspectRatioUpdater();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio <= 0) {
            // Aspect ratio not set.
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // Positive when the target is wider than the view, negative when narrower; a 16:9 target
        // (1.778) in a 1000x1000 view gives 1.778 / 1.0 - 1 = 0.778.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= ASPECT_RATIO_TOLERANCE) {
            // We're within the allowed tolerance.
            updater.scheduleUpdate(aspectRatio, viewAspectRatio, false);
            return;
        }

        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / aspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * aspectRatio);
                break;
            // Adaptive grows the side that makes the view match the target: in the 1000x1000
            // example the deformation is positive, so width becomes (int)(1000 * 1.778) = 1777 and
            // height stays 1000, which can exceed the width the parent offered.
            case RESIZE_MODE_ADAPTIVE:
                if (aspectDeformation > 0) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                break;
            // Fit shrinks instead: the same positive case keeps width 1000 and sets height to
            // (int)(1000 / 1.778) = 562, so the result stays inside the first measured box.
            case RESIZE_MODE_FIT:
                if (aspectDeformation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
            case RESIZE_MODE_FILL:
            default:
                // Ignore the target aspect ratio.
                break;
        }
        // Reported as a mismatch even in fill mode, where the sizes were left unchanged; the
        // natural ratio passed is the view ratio before resizing.
        updater.scheduleUpdate(aspectRatio, viewAspectRatio, true);
        // The second measure pass with EXACTLY specs fixes the chosen width and height as the
        // final measured size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 设置比例
     */
    public void setAspectRatio(float aspectRatio) {
        // Exact float comparison: the same value skips requestLayout, and any other value, however
        // small the change, triggers a new measure.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public int getResizeMode() {
        return resizeMode;
    }

    /**
     * 设置调整后的显示模式
     */
    public void setResizeMode(@ResizeMode int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public void setAspectRatioListener(
            OnAspectRatioChangeListener listener) {
        aspectRatioListener = listener;
    }

    /**
     * Coalesces listener calls: several scheduleUpdate calls before the posted run executes
     * overwrite the stored values, so only the latest set reaches the listener.
     */
    public final class AspectRatioUpdater implements Runnable {

        public float targetAspectRatio;
        public float naturalAspectRatio;
        public boolean aspectRatioMismatch;
        public boolean pending;

        public void scheduleUpdate(
                float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch) {
            this.targetAspectRatio = targetAspectRatio;
            this.naturalAspectRatio = naturalAspectRatio;
            this.aspectRatioMismatch = aspectRatioMismatch;
            // pending keeps the same Runnable from being posted twice; run clears it, so the next
            // measure after delivery posts again.
            if (!pending) {
                pending = true;
                ZoomVideoView.this.post(this);
            }
        }

        @Override
        public void run() {
            pending = false;
            // The flag is reset even with no listener, so a listener set later still gets the next
            // update.
            if (aspectRatioListener == null) {
                return;
            }
            aspectRatioListener.onAspectRatioChanged(
                    targetAspectRatio, naturalAspectRatio, aspectRatioMismatch);
        }

    }
}
