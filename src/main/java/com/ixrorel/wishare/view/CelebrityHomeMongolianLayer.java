/*
 * Paints a full-size overlay in RGB(14,14,19) whose alpha follows either a scroll offset or an
 * explicit progress value. onOffsetChanged and setProgress both rewrite overlayColor and request a
 * redraw, and onDraw fills the whole canvas with that colour.
 */
package com.ixrorel.wishare.view;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import app.ui.util.DimenUtils;
import app.ui.util.ScreenUtils;

import widget.offset.OffsetListener;

/**
 * 名人遮罩
 */
public class CelebrityHomeMongolianLayer extends View implements OffsetListener {

    public int overlayColor;

    public float scrollRange;

    @Override
    public void onOffsetStart(int offset) {

    }

    @Override
    public void onOffsetChanged(int offset) {
        // The offset is scaled against scrollRange and clamped to 0..1 before it becomes alpha.
        // For example, a range of 790 and an offset of 395 give 0.5 and alpha 127, while an offset
        // of 1000 clamps to alpha 255.
        float progress = offset / scrollRange;
        if (progress < 0f) {
            progress = 0f;
        } else if (progress > 1f) {
            progress = 1f;
        }
        overlayColor = Color.argb((int) (progress * 255), 14, 14, 19);
        postInvalidate();
    }

    public CelebrityHomeMongolianLayer(Context context) {
        super(context);
        initValues(context);
    }

    public CelebrityHomeMongolianLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initValues(context);
    }

    public CelebrityHomeMongolianLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initValues(context);
    }

    public final void initValues(Context context) {
        overlayColor = Color.argb(0, 14, 14, 19);
        // The range is half the screen height minus 70dp; a 2000px screen at density 3 gives 1000
        // - 210 = 790px.
        scrollRange = (ScreenUtils.getDisplayMetrics(context).heightPixels >> 1 )- (int) DimenUtils.dpToPx(context, 70);
    }

    /**
     * Nothing clamps the value here, so callers must keep progress within 0..1 for the alpha to
     * stay within 0..255.
     */
    public void setProgress(@FloatRange(from = 0, to = 1) float progress) {
        this.overlayColor = Color.argb((int) (progress * 255), 14, 14, 19);
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
    }
}
