/*
 * Extends the local Button with a loading mode that replaces the normal content with a rotating
 * bitmap, optionally beside a message and over a colored layer. initView reads styling attributes,
 * prepares that bitmap at the requested size and sets a rounded outline. startLoading disables the
 * button and runs a looping animator whose angle onDraw reads each frame; stopLoading re-enables
 * it and resets the angle. Attaching and detaching resume or cancel the animator.
 */
package com.ixrorel.wishare.library.view;

import androidx.annotation.Nullable;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;

import com.ixrorel.library.library.R;

import app.ui.util.DimenUtils;

@SuppressLint("AppCompatCustomView")
public class SubmitButton extends Button {
    /**
     * Paints the loading message and bitmap; its color and text size come from the message
     * attributes.
     */
    public Paint paint;
    public float radius;
    public Bitmap loadingBitmap;
    public boolean loading = false;
    public int loadingAngle;
    public ValueAnimator loadingAnimator;
    public int loadingLayerColor;
    public String loadingMsg;
    public int loadingMsgPadding;
    public Rect textBounds = new Rect();

    public SubmitButton(Context context) {
        super(context);
        initView(context, null);
    }

    @Nullable
    public final Bitmap drawableToBitmap(@Nullable Drawable drawable, int outSize) {
        if (drawable == null)
            return null;
        int width;
        if (drawable.getIntrinsicWidth() > 0)
            width = drawable.getIntrinsicWidth();
        else
            width = outSize;

        int height;
        if (drawable.getIntrinsicHeight() > 0)
            height = drawable.getIntrinsicHeight();
        else
            height = outSize;

        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public final void initView(Context context, @Nullable AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        Bitmap drawable = null;
        float drawableSize = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SubmitButton);
            radius = ta.getDimension(R.styleable.SubmitButton_radius, 0);
            loadingLayerColor = ta.getColor(R.styleable.SubmitButton_loading_layer_color, Color.TRANSPARENT);
            loadingMsg = ta.getString(R.styleable.SubmitButton_loading_msg);
            paint.setColor(ta.getColor(R.styleable.SubmitButton_loading_msg_color, Color.BLACK));
            paint.setTextSize(ta.getDimension(R.styleable.SubmitButton_loading_msg_size, DimenUtils.dpToPx(context, 13)));
            loadingMsgPadding = ta.getDimensionPixelSize(R.styleable.SubmitButton_loading_msg_padding, (int) DimenUtils.dpToPx(context, 8));
            drawableSize = ta.getDimension(R.styleable.SubmitButton_loading_size, 0);
            drawable = drawableToBitmap(ta.getDrawable(R.styleable.SubmitButton_loading_drawable), (int) drawableSize);
            ta.recycle();
        }
        if (drawable != null) {
            Matrix matrix = new Matrix();
            // Scales both axes by the configured size over the height, e.g. a 48-pixel-high bitmap
            // with size 24 gets scale 0.5 and becomes 24 by 24.
            if (drawableSize > 0 && drawableSize != drawable.getHeight()) {
                float scale = drawableSize / drawable.getHeight();
                matrix.postScale(scale, scale);
            }
            loadingBitmap = Bitmap.createBitmap(drawable, 0, 0, drawable.getWidth(), drawable.getHeight(), matrix, true);
            // The unscaled bitmap is no longer needed once the scaled copy exists.
            drawable.recycle();
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 设置圆角
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Clipping is enabled only for a positive radius from XML; setRadius enables it later.
        if (radius > 0)
            setClipToOutline(true);
    }

    public SubmitButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SubmitButton(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void startLoading() {
        loading = true;
        // Disabling blocks clicks for as long as loading is shown.
        setEnabled(false);
        // Created once and reused: the angle runs 0 to 360 linearly each second and repeats
        // forever, and each update redraws with the new angle.
        if (loadingAnimator == null) {
            ValueAnimator animator = ValueAnimator.ofInt(0, 360);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    loadingAngle = (Integer) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(-1);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            this.loadingAnimator = animator;
        }
        loadingAnimator.start();
    }

    public void stopLoading() {
        loading = false;
        // Resetting the angle makes the next loading start upright.
        setEnabled(true);
        postInvalidate();
        if (loadingAnimator != null)
            loadingAnimator.cancel();
        loadingAngle = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is cancelled on detach, so it resumes here if loading is still on.
        if (loading && loadingAnimator != null)
            loadingAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (loadingAnimator != null)
            loadingAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a loading bitmap, loading keeps the normal drawing.
        if (loading && loadingBitmap != null) {
            if (loadingLayerColor != Color.TRANSPARENT)
                canvas.drawColor(loadingLayerColor);
            if (loadingMsg != null) {
                paint.getTextBounds(loadingMsg, 0, loadingMsg.length(), textBounds);
                int half = loadingBitmap.getWidth() >> 1;
                // Bitmap, padding and text form one centered group, e.g. width 300, bitmap 40,
                // padding 8, text 100 starts at (300 - 148) / 2 = 76, so the text starts at 124.
                float textMsgLeft = ((getWidth() - loadingBitmap.getWidth() - loadingMsgPadding - textBounds.width()) >> 1)+ loadingBitmap.getWidth() + loadingMsgPadding;
                canvas.drawText(loadingMsg, textMsgLeft, (getHeight() + textBounds.height()) >> 1, paint);
                // Moves the origin to the bitmap's center, at 76 + 20 = 96 in that example and
                // half the height, so the rotation spins it in place.
                canvas.translate(((getWidth() - loadingBitmap.getWidth() - loadingMsgPadding - textBounds.width()) >> 1) + half, getHeight() >> 1);
                canvas.rotate(loadingAngle);
                canvas.drawBitmap(loadingBitmap, -half, -half, paint);
            } else {
                // With no message, the bitmap is centered and rotated about the view's center.
                canvas.rotate(loadingAngle, getWidth() >> 1, getHeight() >> 1);
                canvas.drawBitmap(loadingBitmap,
                        (getWidth() - loadingBitmap.getWidth()) >> 1,
                        (getHeight() - loadingBitmap.getHeight()) >> 1,
                        paint);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 设置圆角
     *
     * @param radius 单位 dp
     */
    public void setRadius(float radius) {
        // Converts the dp value to pixels; the outline reads this field when it is next computed.
        this.radius = DimenUtils.dpToPx(getContext(), radius);
        setClipToOutline(true);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setMessage(String message) {
        // Takes effect on the next redraw while loading.
        this.loadingMsg = message;
    }
}
