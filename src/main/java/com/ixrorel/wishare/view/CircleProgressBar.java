/*
 * Draws a ring-shaped progress indicator. setProgress clamps the value and invalidates the view,
 * and onDraw paints a faint full circle, then the progress arc from the top, then the percentage
 * centred inside. Drawing uses the smaller of width and height, so on a non-square view the ring
 * sits in the top-left square.
 */
package com.ixrorel.wishare.view;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ui.util.DimenUtils;

/**
 * 圆形进度条，进度 0~100，中间显示百分比
 */
public class CircleProgressBar extends View {

    public int progress;

    public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF ringBounds = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DimenUtils.dpToPx(context, 4));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimenUtils.dpToPx(context, 14));
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0, so the sweep never passes a
        // full turn.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the stroke, which is centred on the path,
        // inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        ringBounds.set(inset, inset, size - inset, size - inset);
        ringPaint.setColor(0x33FFFFFF);
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFFD3B280);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise 3.6 degrees per percent,
        // e.g. 25 gives a 90-degree arc.
        canvas.drawArc(ringBounds, -90, progress * 3.6f, false, ringPaint);
        // Moving the baseline by half of ascent plus descent centres the text vertically on the
        // middle of the ring.
        canvas.drawText(progress + "%", size / 2, size / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
