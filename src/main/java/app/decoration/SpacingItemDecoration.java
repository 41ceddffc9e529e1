/*
 * Pads the outer rows of a grid. Cells in the first row get spacing before them, and cells in the
 * last row get edgeSpacing after them. The padding goes on top and bottom when vertical, and on
 * left and right otherwise.
 */
package app.decoration;

import androidx.annotation.NonNull;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 间距装饰器
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    // 方向
    public int orientation;
    // 跨列或跨行数量
    public int spanCount;
    // 间距
    public int spacing;
    // 边缘间距
    public int edgeSpacing;

    /**
     *
     * @param orientation 方向，ORIENTATION_HORIZONTAL表示水平，ORIENTATION_VERTICAL 表示垂直
     * @param spacing 间距
     */
    public SpacingItemDecoration(@Orientation int orientation, int spanCount, int spacing, int edgeSpacing) {
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Positions below spanCount form the first row.
        if (spacing > 0 && position < spanCount) {
            if (orientation == Orientation.ORIENTATION_VERTICAL) {
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
            }
        }

        if (edgeSpacing > 0) {
            // Uses the layout state's item count, which includes any header or footer rows the
            // adapter adds.
            int itemCount = state.getItemCount();
            // spanCount must be nonzero. The remainder is the size of a partial last row: 7 items
            // in 3 columns give 1, so only position 6 qualifies; 6 items give 0, which becomes 3,
            // so positions 3 to 5 qualify.
            int lastColumn = itemCount % spanCount;

            if (lastColumn == 0) {
                lastColumn = spanCount;
            }
            if (position >= itemCount - lastColumn) {
                if (orientation == Orientation.ORIENTATION_VERTICAL) {
                    outRect.bottom = edgeSpacing;
                } else {
                    outRect.right = edgeSpacing;
                }
            }
        }
    }
}
