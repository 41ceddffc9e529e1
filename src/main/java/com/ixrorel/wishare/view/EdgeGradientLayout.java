/*
 * Fades children out toward chosen edges. Each child is drawn into an offscreen layer, then strips
 * are painted with a vertical white-to-transparent gradient in DST_OUT mode. This erases the child
 * fully at the edge and not at all fadeLength inside. The top strip is drawn directly, and the
 * other edges reuse the same strip and shader by rotating the canvas about the centre.
 * onSizeChanged must run before drawing, because it builds the shader and stores the width and
 * height that the strips use.
 */
package com.ixrorel.wishare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.util.DimenUtils;

import com.ixrorel.wishare.R;

public class EdgeGradientLayout extends FrameLayout {

    public Paint paint;

    /**
     * A value of 0 fades every edge, not none.
     */
    public int    gradientEdges;                          // Bit flags for edges where gradient should be applied
    public float  fadeLength;

    public int edgeTop    = 1;      // 0001
    public int edgeBottom = 1 << 1; // 0010
    public int edgeLeft   = 1 << 2; // 0100
    public int edgeRight  = 1 << 3; // 1000
    public int viewWidth, viewHeight;
    // Gradient colors and positions
    public int[] gradientColors = {0xFFFFFFFF, 0x00000000};
    public float[] gradientPositions = {0f, 1f};

    public EdgeGradientLayout(Context context) {
        super(context);
        init(context, null);
    }

    public EdgeGradientLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EdgeGradientLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EdgeGradientLayout);
        gradientEdges = typedArray.getInt(0, 0);
        // Index 0 holds the edge flags, defaulting to 0 (all edges); index 1 holds the fade
        // length, defaulting to 20dp.
        fadeLength = typedArray.getDimension(1, DimenUtils.dpToPx(getContext(), 20));
        typedArray.recycle();
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The layer isolates the child so DST_OUT erases only its pixels and not what lies beneath
        // the layout; restoreToCount then composites the faded result.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        boolean result = super.drawChild(canvas, child, drawingTime);

        if (gradientEdges == 0 || (gradientEdges & edgeTop) != 0) {
            canvas.drawRect(0, 0, viewWidth, fadeLength, paint);
        }
        if (gradientEdges == 0 || (gradientEdges & edgeBottom) != 0) {
            int m1 = canvas.save();
            // A 180-degree turn about the centre maps the top strip onto the bottom edge.
            canvas.rotate(180, viewWidth / 2f, viewHeight / 2f);
            canvas.drawRect(0, 0, viewWidth, fadeLength, paint);
            canvas.restoreToCount(m1);
        }
        // For a non-square view, a quarter turn about the centre leaves the strip off the side
        // edge, so it is shifted by s and widened by s at each end. With width 100 and height 200,
        // s is 50 and the rect runs from -50 to 150. After the 90-degree turn its top line lands
        // at x 100, the right edge, and it spans the full height.
        float s = (viewHeight - viewWidth) / 2f;
        if (gradientEdges == 0 || (gradientEdges & edgeLeft) != 0) {
            int m2 = canvas.save();
            canvas.rotate(270f, viewWidth / 2f, viewHeight / 2f);
            canvas.translate(0, s);
            canvas.drawRect(0 - s, 0, viewWidth + s, fadeLength, paint);
            canvas.restoreToCount(m2);
        }
        if (gradientEdges == 0 || (gradientEdges & edgeRight) != 0) {
            int m3 = canvas.save();
            canvas.rotate(90f, viewWidth / 2f, viewHeight / 2f);
            canvas.translate(0, s);
            canvas.drawRect(0 - s, 0, viewWidth + s, fadeLength, paint);
            canvas.restoreToCount(m3);
        }
        canvas.restoreToCount(layerId);
        return result;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateShader();
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * Reads fadeLength at the time of the call, so a changed fadeLength reaches the shader only
     * when this runs again.
     */
    public final void updateShader() {
        Shader gradient = new LinearGradient(0, 0, 0, fadeLength, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
