/*
 * Splits a fixed gap across the cells of a grid so that every column (or row, when horizontal)
 * loses the same width to offsets. Adapter positions below headerCount get no offsets, and the
 * rest are renumbered from zero before the column is taken. Orientation values other than the two
 * known codes get no offsets.
 */
package app.decoration;

import androidx.annotation.NonNull;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格分割线装饰器
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    // 方向
    public int orientation;
    // 跨列或跨行数量
    public int spanCount;

    /**
     * Leading adapter positions treated as headers; it stays 0 unless set by the five-argument
     * constructor or setHeaderCount.
     */
    public int headerCount;

    // 间距
    public int spacing;
    // 边缘间距
    public int edgeSpacing;

    /**
     *
     * @param orientation 方向，ORIENTATION_HORIZONTAL表示水平，ORIENTATION_VERTICAL 表示垂直
     * @param spanCount 跨列或跨行的数量
     * @param spacing 间距
     * @param edgeSpacing   边缘间距
     */
    public GridItemDecoration(@Orientation int orientation, int spanCount, int spacing, int edgeSpacing) {
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    /**
     *
     * @param orientation 方向，ORIENTATION_HORIZONTAL表示水平，ORIENTATION_VERTICAL 表示垂直
     * @param spanCount 跨列或跨行的数量
     * @param headerCount 头部的数量
     * @param spacing 间距
     * @param edgeSpacing   边缘间距
     */
    public GridItemDecoration(@Orientation int orientation, int spanCount, int headerCount, int spacing, int edgeSpacing) {
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.headerCount = headerCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    /**
     *
     * @param orientation 方向，ORIENTATION_HORIZONTAL表示水平，ORIENTATION_VERTICAL 表示垂直
     * @param spanCount 跨列或跨行的数量
     * @param spacing 间距
     */
    public GridItemDecoration(@Orientation int orientation, int spanCount, int spacing) {
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.spacing = spacing;
        // The three-argument form uses one value for both gaps, so the two orientations space
        // alike.
        this.edgeSpacing = spacing;
    }

    // 设置头部数量
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == Orientation.ORIENTATION_VERTICAL) {
            getVerticalOffsets(outRect, view, parent, state);
        } else if (orientation == Orientation.ORIENTATION_HORIZONTAL) {
            getHorizontalOffsets(outRect, view, parent, state);
        }
    }

    public final void getHorizontalOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;

        if (position < 0) {
            return;
        }

        // spanCount must be nonzero. The remainder is the cell's index across the span, which
        // treats every cell as spanning one.
        int column = position % spanCount;

        if (column != 0) {
            outRect.top = edgeSpacing;
        }

        outRect.top = column * edgeSpacing / spanCount;
        // Same split as the vertical case, but with edgeSpacing across rows: spanCount 2 and
        // edgeSpacing 20 give top/bottom of 0/10 and 10/0.
        outRect.bottom = edgeSpacing - (column + 1) * edgeSpacing / spanCount;

        // Every column after the first gets spacing on its left, so there is no gap before the
        // first column.
        if (position >= spanCount) {
            outRect.left = spacing;
        }
    }

    public final void getVerticalOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view) - headerCount;

        if (position < 0) {
            return;
        }

        int column = position % spanCount;

        outRect.left = column * spacing / spanCount;
        // Cells split spacing by column: spanCount 3 and spacing 30 give left/right of 0/20, 10/10
        // and 20/0, so each cell shrinks by 20 and each gap is 30.
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        if (position >= spanCount) {
            // Rows after the first take edgeSpacing above, so gaps appear only between rows.
            outRect.top = edgeSpacing;
        }
    }
}
