/*
 * Pads only the ends of a linear list. startSpacing goes before adapter position 0, and endSpacing
 * goes after the last position counted by the layout state. The padding sits on top and bottom
 * when vertical, and on left and right otherwise.
 */
package app.decoration;

import androidx.annotation.NonNull;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 边缘装饰器
 */
public class EdgeItemDecoration extends RecyclerView.ItemDecoration {
    // 方向
    public int orientation;
    // 第一项偏移量
    public int startSpacing;
    // 最后一项偏移量
    public int endSpacing;

    /**
     * @param orientation   方向，ORIENTATION_HORIZONTAL表示水平，ORIENTATION_VERTICAL 表示垂直
     * @param startSpacing  起始偏移量（px）
     * @param endSpacing    结束偏移量（PX）
     */
    public EdgeItemDecoration(@Orientation int orientation, int startSpacing, int endSpacing) {
        this.orientation = orientation;
        this.startSpacing = startSpacing;
        this.endSpacing = endSpacing;
    }

    /**
     * Only the edges set here change; RecyclerView zeroes the Rect before each call, so every
     * other item gets no offset.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Any orientation value other than vertical, including unknown ones, is treated as
        // horizontal.
        if (position == 0) {
            if (orientation == Orientation.ORIENTATION_VERTICAL) {
                outRect.top = startSpacing;
            } else {
                outRect.left = startSpacing;
            }
        }

        // Matches the position equal to state.getItemCount() - 1. A single-item list gets both start and end
        // spacing.
        if (position == state.getItemCount() - 1) {
            if (orientation == Orientation.ORIENTATION_VERTICAL) {
                outRect.bottom = endSpacing;
            } else {
                outRect.right = endSpacing;
            }
        }
    }
}
