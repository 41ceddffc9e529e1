/*
 * Draws a debug panel over an image: an orange border, an optional background fill, and a stack of
 * text rows about the image (formats, shown size, decoded size, byte size, animation, scale type,
 * load time, origin and free-form entries). Setters store values in public fields, and most call
 * invalidateSelf so the next draw uses them. onBoundsChange passes the bounds to updateTextLayout,
 * which sets text size, row height and start point. draw then moves the drawX/drawY cursor through
 * drawRow once per row. getSizeColor colours the decoded-size row by how closely it matches the
 * shown size.
 */
package app.debug.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.facebook.drawee.debug.listener.ImageLoadingTimeListener;

import com.facebook.drawee.drawable.ScalingUtils;

import text.StringUtils;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 信息的覆盖层的可绘制对象实现。
 */

public class InfoOverlayDrawable extends Drawable implements ImageLoadingTimeListener {

    @VisibleForTesting
    public static final int COLOR_GREEN = 0xFF00FF00;
    /**
     * Fractions of the shown width or height by which the decoded size may differ in getSizeColor:
     * under 0.1 counts as a close match (green), and under 0.5 as a loose one (yellow).
     */
    public static final float SIZE_TOLERANCE_LOW = 0.1F;
    public static final float SIZE_TOLERANCE_HIGH = 0.5F;
    @VisibleForTesting
    public static final int COLOR_YELLOW = 0xFFFFFF00;
    @VisibleForTesting
    public static final int COLOR_RED = 0xFFFF0000;
    public static final int COLOR_ORANGE = 0xFFFF9800;
    public static final int COLOR_WHITE = 0xFFFFFFFF;

    /**
     * Semi-transparent black painted behind each text row so the white text stays readable over
     * the image.
     */
    public static final int SHADOW_BACKGROUND = 0x66000000;

    /**
     * Limits for the text size computed in updateTextLayout, which clamps its result into 10..40.
     */
    public static final int MAX_TEXT_SIZE = 40;
    public static final int MIN_TEXT_SIZE = 10;

    // 边框的固定宽度
    public static final int STROKE_WIDTH = 2;

    /**
     * Used as the padding around each row's shadow box, and also passed by onBoundsChange as the
     * character count that divides the bounds width.
     */
    public static final int DEFAULT_PADDING = 8;
    public static final int TEXT_PADDING = DEFAULT_PADDING;
    /**
     * Inset of the first row from the left edge and from the bottom edge, or twice this from the
     * top edge.
     */
    public static final int MIN_LINE_PADDING = 10;

    /**
     * Passed to updateTextLayout as the line count, so the text size is at most a ninth of the
     * bounds height.
     */
    public static final int DEFAULT_TEXT_SIZE_DIVISOR = 9;

    /**
     * Shown as the primary format whenever setFormat receives null.
     */
    public static final String DEFAULT_FORMAT = "none";



    /**
     * Decoded image size and byte size; the -1 set by resetValues marks them as unknown, and
     * getSizeColor returns red for it.
     */
    public int width, height, byteSize;
    public String imageFormat;
    public String format, secondaryFormat;
    /**
     * Extra key/value rows drawn last; a HashMap gives no fixed row order, and resetValues
     * replaces the map instead of clearing it.
     */
    public HashMap<String, String> extraEntries = new HashMap<>();
    public ScalingUtils.ScaleType scaleType;
    /**
     * Load time from onFinalImageSet; any negative value hides the time row.
     */
    public long timestamp;
    public String origin;
    public int originGravity = -1;
    /**
     * The animation row is drawn only when animFrames is above zero.
     */
    public int animFrames, animDuration;
    public int gravity = Gravity.BOTTOM;

    /**
     * Shared by every draw step; each step sets its own style and colour, so no step may rely on
     * the state left by the one before.
     */
    public final Paint paint;
    /**
     * Scratch objects reused by getSizeColor so that no new rectangles or matrices are allocated
     * on each draw.
     */
    public final Matrix matrix = new Matrix();
    public final Rect srcRect = new Rect();
    public final RectF dstRect = new RectF();

    public int backgroundColor = Color.TRANSPARENT;
    /**
     * textX/textY hold the first row's baseline start from updateTextLayout. lineHeight is signed:
     * it is negative for bottom gravity, so rows stack upward. drawX/drawY are the moving cursor.
     */
    public int textX, textY, lineHeight, drawX, drawY;

    public InfoOverlayDrawable() {
        // paint is final, so it must be assigned here, before resetValues runs.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resetValues();
    }

    @Override
    public void onFinalImageSet(long timestamp) {
        this.timestamp = timestamp;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        // The border is drawn first, then the background is filled over the same rectangle; the
        // fill is transparent unless setBackgroundColor was called.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(COLOR_ORANGE);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(COLOR_WHITE);

        // Restart the cursor from the layout origin; without this, each draw would continue from
        // where the previous one ended.
        drawX = textX;
        drawY = textY;
        if (secondaryFormat != null) {
            drawTextRow(canvas, "", formatText("", format, secondaryFormat));
        } else {
            drawTextRow(canvas, "", format);
        }
        drawTextRow(canvas, "", formatText("", bounds.width(), bounds.height()));

        // Only the decoded-size row is coloured by its match to the shown bounds; every other row
        // is white.
        int sizeColor = getSizeColor(width, height, scaleType);
        drawRow(canvas, "", formatText("", width, height), sizeColor);
        // Integer division gives whole kilobytes, so anything under 1024 bytes, and the reset
        // value -1, shows as 0.
        drawTextRow(canvas, "", formatText("", byteSize / 1024));
        if (imageFormat != null) {
            drawTextRow(canvas, "i format", imageFormat);
        }
        if (animFrames > 0) {
            drawTextRow(canvas, "anim", formatText("", animFrames, animDuration));
        }
        if (scaleType != null) {
            drawObjectRow(canvas, "scale", scaleType);
        }
        // The timestamp is -1 after resetValues, so this row appears only once a time has been
        // set.
        if (timestamp >= 0) {
            drawTextRow(canvas, "", formatText("", timestamp));
        }
        if (origin != null) {
            drawRow(canvas, "origin", origin, originGravity);
        }
        for (Map.Entry<String, String> entry : extraEntries.entrySet()) {
            drawTextRow(canvas, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Draws the key in white at the cursor and the value right after it in vColor, over a shadow
     * box as wide as both texts plus padding, then moves drawY by lineHeight. The box spans
     * drawY+8 to drawY+lineHeight+8, so with bottom gravity (negative lineHeight) it reaches
     * upward over the text.
     */
    public final void drawRow(Canvas canvas, String k, String v, int vColor) {
        String key = StringUtils.concat(k, "");

        float keyWidth = paint.measureText(key);
        float valueWidth = paint.measureText(v);

        paint.setColor(SHADOW_BACKGROUND);
        canvas.drawRect(
                drawX-TEXT_PADDING/2,
                drawY+TEXT_PADDING,
                drawX+keyWidth+valueWidth+TEXT_PADDING/2,
                drawY+lineHeight+TEXT_PADDING,
                paint);

        paint.setColor(COLOR_WHITE);
        canvas.drawText(key, drawX, drawY, paint);

        paint.setColor(vColor);
        canvas.drawText(v, drawX+keyWidth, drawY, paint);

        drawY += lineHeight;
    }

    /**
     * Any non-positive size returns red at once. Example with no scale type and 100x100 bounds: a
     * 105x95 image differs by 5 and 5, both under 10, so green; 140x100 differs by 40, which is
     * under 50 but not under 10, so yellow; 200x100 gives red.
     */
    @VisibleForTesting
    public int getSizeColor(int bestWidth, int bestHeight, @Nullable ScalingUtils.ScaleType scaleType) {
        int realWidth = getBounds().width();
        int realHeight = getBounds().height();

        if (realWidth <= 0 || realHeight <= 0 || bestWidth <= 0 || bestHeight <= 0) {
            return COLOR_RED;
        }

        // The image rectangle is mapped through the transform that places it in the bounds, and
        // each shown dimension is capped at the mapped size. For example, if the transform scales
        // a 200x100 image to 100x50 inside 100x100 bounds, realHeight becomes 50, and the width
        // gap of 100 against realWidth 100 gives red.
        if (scaleType != null) {
            srcRect.top = 0;
            srcRect.left = 0;
            srcRect.right = realWidth;
            srcRect.bottom = realHeight;
            matrix.reset();
            scaleType.getTransform(matrix, srcRect, bestWidth, bestHeight, 0.0F, 0.0F);
            dstRect.top = 0;
            dstRect.left = 0;
            dstRect.right = bestWidth;
            dstRect.bottom = bestHeight;
            matrix.mapRect(dstRect);
            int scaledWidth = (int) dstRect.width();
            int scaledHeight = (int) dstRect.height();
            realWidth = Math.min(realWidth, scaledWidth);
            realHeight = Math.min(realHeight, scaledHeight);
        }

        float lowToleranceWidth = realWidth * SIZE_TOLERANCE_LOW;
        float highToleranceWidth = realWidth * SIZE_TOLERANCE_HIGH;
        float toleranceHeight = realHeight * SIZE_TOLERANCE_LOW;
        float highToleranceHeight = realHeight * SIZE_TOLERANCE_HIGH;

        int widthDiff = Math.abs(bestWidth - realWidth);
        int heightDiff = Math.abs(bestHeight - realHeight);

        if (widthDiff < lowToleranceWidth && heightDiff < toleranceHeight) {
            return COLOR_GREEN;
        }

        if (widthDiff < highToleranceWidth && heightDiff < highToleranceHeight) {
            return COLOR_YELLOW;
        }

        return COLOR_RED;
    }

    /**
     * Lines and maxItemCharacters must be above zero, because both divide the bounds with integer
     * division. Example from onBoundsChange with 400x300 bounds: 400/8=50 and 300/9=33, so the
     * text size is 33 and the row height is 41, which becomes -41 for bottom gravity.
     */
    public final void updateTextLayout(Rect bounds, int lines, int maxItemCharacters) {
        //防止单个项目过长
        float textSize = Math.min(
                MAX_TEXT_SIZE, Math.max(MIN_TEXT_SIZE, Math.min(
                        bounds.width()/maxItemCharacters,
                        bounds.height()/lines)));

        paint.setTextSize(textSize);

        lineHeight = (int) textSize + TEXT_PADDING;
        if (gravity == Gravity.BOTTOM) {
            lineHeight *= -1;
        }

        textX = bounds.left + MIN_LINE_PADDING;
        // Bottom gravity starts at the bottom edge and climbs. Otherwise the first baseline sits
        // 20 pixels down, so text drawn above its baseline stays inside the top edge.
        if (gravity == Gravity.BOTTOM) {
            textY = bounds.bottom - MIN_LINE_PADDING;
        } else {
            textY = bounds.top + MIN_LINE_PADDING + MIN_LINE_PADDING;
        }
    }

    /**
     * Returns per-image data to its unknown values; secondaryFormat, scaleType, backgroundColor
     * and gravity keep their current values.
     */
    public void resetValues() {
        width = height = byteSize = -1;
        extraEntries = new HashMap<>();
        animFrames = animDuration = -1;
        imageFormat = null;
        setFormat(null);
        timestamp = -1;
        origin = null;
        originGravity = -1;

        invalidateSelf();
    }

    public void setAnimation(int animFrames, int animDuration) {
        this.animFrames = animFrames;
        this.animDuration = animDuration;
        invalidateSelf();
    }

    /**
     * Alpha and colour filters have no effect on this drawable.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 设置指定主要格式字符串
     */
    public void setFormat(@Nullable String format) {
        this.format = (format == null) ? DEFAULT_FORMAT : format;
        invalidateSelf();
    }

    /**
     * 指定的高度和宽度值
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        invalidateSelf();
    }

    public void setSecondaryFormat(@Nullable String secondaryFormat) {
        this.secondaryFormat = secondaryFormat;
        invalidateSelf();
    }

    /**
     * Every size change recomputes the text layout, so draw itself never measures the bounds for
     * layout.
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateTextLayout(bounds,
                DEFAULT_TEXT_SIZE_DIVISOR, DEFAULT_PADDING);
    }

    public void setOrigin(String origin, int gravity) {
        this.origin = origin;
        this.originGravity = gravity;
        invalidateSelf();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidateSelf();
    }

    // 这是一个辅助方法来安全的格式化文本（封装他）
    public static String formatText(String str, @Nullable Object... args) {
        return (args != null) ? String.format(Locale.US, str, args) : str;
    }

    public final void drawObjectRow(Canvas canvas, String key, Object value) {
        drawRow(canvas, key, String.valueOf(value), COLOR_WHITE);
    }
    public final void drawTextRow(Canvas canvas, String key, String textValue) {
        drawRow(canvas, key, textValue, COLOR_WHITE);
    }

    /**
     * Stores the time without a redraw, for callers that trigger one themselves.
     */
    public void setTimestampSilently(long timestamp) {
        this.timestamp = timestamp; // no call to invalidateSelf
    }

    /**
     * This setter and those below only store the value; it appears on the next draw that some
     * other call causes.
     */
    public void setImageFormat(@Nullable String imageFormat) {
        this.imageFormat = imageFormat;
    }

    public void setByteSize(int byteSize) {
        this.byteSize = byteSize;
    }

    public void putEntry(String key, String value) {
        extraEntries.put(key, value);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setScaleType(ScalingUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
