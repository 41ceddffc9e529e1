/*
 * A slide-to-unlock control that, once unlocked, turns into an animated querying label.
 * onTouchEvent moves dragOffset while the thumb is dragged; on release past the full track it
 * turns showSlider off, sets querying and calls the OnUnlockListener. onDraw paints either the
 * track, a fading hint and the thumb at dragOffset, or the querying text with three dots whose
 * highlight follows dotPhase. animHandler redraws every 500 ms between startQueryAnimation and
 * stopAnimation or detach, stepping the dots.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixrorel.wishare.R;

import app.ui.util.DimenUtils;

public class UnlockPriceWidget extends View {

    public static final String SLIDE_HINT = "滑动解锁价格";
    public static final String QUERY_HINT = "正在查询价格";

    public int titleWidth;
    public int titleHeight;

    public int subtitleWidth;
    public int subtitleHeight;

    public int handleSize;
    public int cornerRadius;

    /**
     * Horizontal room reserved for the three dots: each dot advances 2 × dotSize, so the span is 6
     * × dotSize.
     */
    public int dotsSpan;

    public int dotSize;

    public RectF trackRect;

    public float touchStartX;

    public float dragOffset;

    public boolean showSlider = true;

    public boolean querying = false;

    /**
     * Advanced on every querying redraw; dotPhase % 3 picks which of the three dots is white.
     */
    public int dotPhase = 3;

    public Paint titlePaint;
    public Paint subtitlePaint;
    public Bitmap thumbBitmap;

    public OnUnlockListener actionListener;

    /**
     * Each message redraws and reposts itself 500 ms later, forming a loop that runs until its
     * messages are removed.
     */
    public Handler animHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            invalidate();
            animHandler.sendEmptyMessageDelayed(0, 500);
            return true;
        }
    });

    public UnlockPriceWidget(@NonNull Context context) {
        super(context);

        initPaints(context);
    }

    public UnlockPriceWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    public UnlockPriceWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints(context);
    }

    public final void initPaints(@NonNull Context context) {
        trackRect = new RectF();

        handleSize = (int) DimenUtils.dpToPx(context, 40);
        // Half the handle size, so the track's ends are fully round.
        cornerRadius = handleSize >> 1;

        dotSize = (int) DimenUtils.dpToPx(context, 6);
        dotsSpan = dotSize * 6;

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(DimenUtils.spToPx(context, 18));

        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setTextSize(DimenUtils.spToPx(context, 15));

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_page_celebrity_unlock);

        Rect bounds = new Rect();

        // Both hints are six characters long, so the bounds cover the whole string; onDraw uses
        // them to center the text.
        titlePaint.getTextBounds(SLIDE_HINT, 0, 6, bounds);
        titleWidth = bounds.width();
        titleHeight = bounds.height();

        subtitlePaint.getTextBounds(QUERY_HINT, 0, 6, bounds);
        subtitleWidth = bounds.width();
        subtitleHeight = bounds.height();
    }

    public void startQueryAnimation() {
        // Clearing first keeps a repeat call from starting a second loop.
        animHandler.removeCallbacksAndMessages(null);
        animHandler.sendEmptyMessage(0);
    }

    public void stopAnimation() {
        animHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetachedFromWindow() {
        animHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showSlider) {
            // The track's left edge follows the thumb, so the track shrinks toward its end as the
            // thumb moves.
            trackRect.left = dragOffset;
            titlePaint.setColor(0x1AFFFFFF);
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, titlePaint);
            // The hint fades as the thumb moves, e.g. dragOffset 100 gives alpha 155, and it is
            // skipped once the offset passes 255 px.
            int alpha = (int) (0xff - dragOffset);
            if (alpha >= 0) {
                titlePaint.setColor(Color.argb((int) alpha, 0xff, 0xe1, 0xaf));
                canvas.drawText(SLIDE_HINT, getWidth() - titleWidth >> 1, getHeight() + titleHeight >> 1, titlePaint);
            }
            titlePaint.setColor(0xffffffff);
            canvas.drawBitmap(thumbBitmap, dragOffset, 0, titlePaint);
        } else {
            if (querying) {
                // The shift binds after the subtraction: (width - text - dots) / 2 centers the
                // text and the dots as one block.
                int dx = getWidth() - subtitleWidth - dotsSpan >> 1;
                subtitlePaint.setColor(0xffffe1af);

                canvas.drawText(QUERY_HINT, dx, getHeight() + subtitleHeight >> 1, subtitlePaint);
                dx += subtitleWidth;
                for (int i = 1; i <= 3; i++) {
                    subtitlePaint.setColor(dotPhase % 3 == i - 1 ? 0xffffffff : 0x4dffffff);
                    dx += dotSize << 1;
                    canvas.drawCircle(dx, getHeight() + dotSize >> 1, dotSize >> 1, subtitlePaint);
                }
                dotPhase++;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always the handle size; the track rect follows the measured width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), handleSize);
        trackRect.right = getMeasuredWidth();
        trackRect.bottom = handleSize;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Only a press on the first handleSize pixels, where the thumb rests, starts a
                // drag; returning false there drops the rest of that gesture.
                if (x <= handleSize) {
                    touchStartX = x;
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getX() - touchStartX;
                if (dragOffset < 0) {
                    dragOffset = 0;
                }
                // Clamps the thumb between 0 and width - handleSize so it stays inside the view.
                if (dragOffset > getWidth() - handleSize) {
                    dragOffset = getWidth() - handleSize;
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 重置
                dragOffset = 0;
                invalidate();
                // 判断是否解锁
                if (event.getX() - touchStartX >= getWidth() - handleSize) {
                    showSlider = false;
                    querying = true;
                    if (actionListener != null) {
                        actionListener.onUnlock();
                    }
                }
                return true;
        }
        return false;
    }

    public void setActionListener(OnUnlockListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnUnlockListener {
        // 解锁按钮
        void onUnlock();
    }

}
