/*
 * Fresco image view that can be pinch-zoomed, dragged while zoomed, and tapped. Both gesture
 * detectors edit one Matrix and a running scale; onDraw applies the matrix to the canvas,
 * constrainTranslation pulls the mapped bounds back to the view edges, and resetZoom returns to
 * the identity. A confirmed single tap resets zoom and notifies the TapListener, and loading a new
 * controller, bitmap or URI also resets zoom.
 */
package com.ixrorel.wishare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class ZoomableView extends SimpleDraweeView {

    /**
     * Running product of the scale factors since the last reset; it decides whether dragging is
     * allowed and whether a pinch ends in a reset.
     */
    private float scale = 1f;
    /**
     * Zero means unset: the first pinch sets each one to the view center, and because resetZoom
     * leaves them alone, later pinches keep that pivot.
     */
    private float pivotX, pivotY;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableView(Context context) {
        super(context);
        initGestures();
    }

    public ZoomableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public ZoomableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures();
    }

    // 点击监听器
    private TapListener tapListener;

    /**
     * Maps the view's full bounds, not the drawable's, so the constraints treat the whole view
     * area as the image. Example: a 1000x800 view scaled 2x about its center maps to (-500, -400,
     * 1500, 1200).
     */
    public RectF getImageRect(Matrix matrix) {
        // Uses the view's own local bounds, mapped through the matrix.
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    private void initGestures() {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // 缩小、扩大

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // 先得一个缩放因子
                float scaleFactor = detector.getScaleFactor();
                scale *= scaleFactor;
                if (pivotX == 0) {
                    pivotX = getWidth() / 2f;
                }
                if (pivotY == 0) {
                    pivotY = getHeight() / 2f;
                }
                // 以视图中心为缩放点
                matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
                invalidate();
                return true;
            }

            // 缩小后恢复初始状态
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
                // A pinch that ends below 1x drops the zoom entirely, and constrainTranslation
                // then runs on whichever matrix remains.
                if (scale < 1) {
                    resetZoom();
                }
                // 约束位置
                constrainTranslation();
            }
        });

        // 手势监听器，处理拖动和单击
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 只在放大情况下可以拖动
                if (scale > 1f) {
                    // The distances are the previous position minus the current one, so negating
                    // them moves the content with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    invalidate();
                    // 拖动时计算位置
                    constrainTranslation();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector confirms a single tap only after the double-tap timeout passes,
                // so the reset and the callback fire after a short wait.
                resetZoom();
                // 监听器不为空的情况下，反馈
                if (tapListener != null) {
                    tapListener.onTap();
                }
                return true;
            }
        });
    }

    // 恢复初始缩放
    private void resetZoom() {
        // The parent constructor may set an image before initGestures has run.
        if (matrix == null) {
            return;
        }
        matrix.reset();
        scale = 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // Save and restore keep the matrix to this draw pass, so it doesn't build up across
        // frames.
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning is skipped while a pinch is in progress so two-finger movement doesn't also
        // drag; returning true without calling super keeps events coming and means the standard
        // View click handling never runs.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 约束图片位置，避免拖出边界
     */
    private void constrainTranslation() {
        RectF imageRect = getImageRect(matrix);
        float deltaX = 0, deltaY = 0;
        boolean needsAdjustment = false;

        // When the content is narrower than the view on an axis, both checks match and the right
        // or bottom delta, set last, wins. Example: after 2x about the center of a 1000 px wide
        // view and a 600 px drag right, left is 100, so deltaX becomes -100.
        if (imageRect.left > 0) {
            deltaX = -imageRect.left;
            needsAdjustment = true;
        }
        if (imageRect.top > 0) {
            deltaY = -imageRect.top;
            needsAdjustment = true;
        }
        if (imageRect.right < getWidth()) {
            deltaX = getWidth() - imageRect.right;
            needsAdjustment = true;
        }
        if (imageRect.bottom < getHeight()) {
            deltaY = getHeight() - imageRect.bottom;
            needsAdjustment = true;
        }

        if (needsAdjustment) {
            matrix.postTranslate(deltaX, deltaY);
            invalidate();
        }
    }

    /**
     * 设置单击监听器
     */
    public void setOnClickListener(TapListener tapListener) {
        // Overloads the View method with a TapListener parameter and only stores the callback for
        // confirmed single taps.
        this.tapListener = tapListener;
    }

    @Override
    public void setController(DraweeController draweeController) {
        // Every way of loading new content resets zoom first, so a new image never inherits the
        // old matrix.
        resetZoom();
        super.setController(draweeController);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        resetZoom();
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageURI(Uri uri) {
        resetZoom();
        super.setImageURI(uri);
    }

    /**
     * 点击监听器
     */
    public interface TapListener {
        void onTap();
    }
}
