/*
 * Draws the dark mask for a QR scanner screen: a fixed square window is left clear, the area
 * around it is shaded, and white L-shaped marks sit just outside its four corners. initSizes runs
 * in every constructor and computes the window once, from the screen width and a top padding
 * dimension. The window therefore does not follow later size changes, and onDraw only reads these
 * values.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixrorel.wishare.R;

import app.ui.util.ScreenUtils;
import app.ui.util.DimenUtils;

/**
 * 二维码扫描遮罩层
 */
public class QRCodeScanLayer extends View {

    public Paint paint;
    public Rect scanRect;

    /**
     * Thickness and arm length, in pixels, of each corner mark.
     */
    public int cornerWidth;
    public int cornerLength;

    public QRCodeScanLayer(Context context) {
        super(context);
        initSizes(context);
    }

    public QRCodeScanLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    public QRCodeScanLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes(context);
    }

    /**
     * 初始化尺寸
     *
     * @param context 上下文
     */
    public final void initSizes(Context context) {
        cornerWidth = (int) DimenUtils.dpToPx(context, 2);
        cornerLength = (int) DimenUtils.dpToPx(context, 24);

        int boxSize = (int) DimenUtils.dpToPx(context, 234);
        // Half the screen width, used as the window's horizontal center.
        int horizontalMargin = ScreenUtils.getDisplayMetrics(context).widthPixels / 2;

        scanRect = new Rect();
        // The window starts 152dp below the page_padding_top dimension and is a 234dp square
        // centered across the screen. For example, on a 1080px screen with a 702px box, left is
        // 540 - 351 = 189 and right is 891.
        scanRect.top = getResources().getDimensionPixelSize(R.dimen.page_padding_top) +
                (int) DimenUtils.dpToPx(context, 152);
        scanRect.bottom = scanRect.top + boxSize;
        scanRect.left = horizontalMargin - boxSize / 2;
        scanRect.right = horizontalMargin + boxSize / 2;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // 绘制阴影
        // 上
        paint.setColor(0x700E0E13);
        // The shade is ARGB 0x700E0E13, with alpha 0x70 of 0xFF, about 44% opaque. Four bands tile
        // everything outside the window. The top band spans the full width, the left and right
        // bands run from top to bottom + 1, and the bottom band starts at bottom + 1, so
        // scanRect's right column and bottom row stay clear.
        canvas.drawRect(0, 0, width, scanRect.top, paint);
        // 左
        canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom + 1, paint);
        // 右
        canvas.drawRect(scanRect.right + 1, scanRect.top, width, scanRect.bottom + 1, paint);
        // 下
        canvas.drawRect(0, scanRect.bottom + 1, width, height, paint);

        // Each corner is two white bars, one horizontal and one vertical, each cornerWidth thick
        // and about cornerLength long. They sit outside the window so they frame it without
        // covering it, and they overlap in a square cornerWidth on a side.
        paint.setColor(0xffffffff);
        // 绘制四个角
        // 左上角
        canvas.drawRect(scanRect.left - cornerWidth,
                scanRect.top - cornerWidth,
                scanRect.left - cornerWidth + cornerLength,
                scanRect.top,
                paint);
        // For example, with cornerWidth 6, cornerLength 72 and left 189, the top-left vertical bar
        // spans x 183 to 189 and runs 72px down from top - 6.
        canvas.drawRect(scanRect.left - cornerWidth,
                scanRect.top - cornerWidth,
                scanRect.left,
                scanRect.top - cornerWidth + cornerLength,
                paint);

        // 左下角
        canvas.drawRect(scanRect.left - cornerWidth,
                scanRect.bottom + cornerWidth - cornerLength,
                scanRect.left,
                scanRect.bottom + cornerWidth,
                paint);

        canvas.drawRect(scanRect.left - cornerWidth,
                scanRect.bottom,
                scanRect.left + cornerLength,
                scanRect.bottom + cornerWidth,
                paint);

        // 右上角
        canvas.drawRect(
                scanRect.right + cornerWidth - cornerLength,
                scanRect.top - cornerWidth,
                scanRect.right + cornerWidth,
                scanRect.top,
                paint
        );
        // The right-side bars start at right, the same column the right shade band begins after,
        // so they touch the clear window's edge.
        canvas.drawRect(
                scanRect.right,
                scanRect.top - cornerWidth,
                scanRect.right + cornerWidth,
                scanRect.top - cornerWidth + cornerLength,
                paint
        );

        // 右下角
        canvas.drawRect(
                scanRect.right + cornerWidth - cornerLength,
                scanRect.bottom,
                scanRect.right + cornerWidth,
                scanRect.bottom + cornerWidth,
                paint
        );
        canvas.drawRect(
                scanRect.right,
                scanRect.bottom + cornerWidth - cornerLength,
                scanRect.right + cornerWidth,
                scanRect.bottom + cornerWidth,
                paint
        );


    }
}
