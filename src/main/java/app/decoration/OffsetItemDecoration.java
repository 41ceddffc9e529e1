/*
 * Adds spacing before the first offsetCount adapter positions, on top when vertical and on the
 * left otherwise; zero or negative spacing adds nothing.
 */
package app.decoration;

import androidx.annotation.NonNull;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 偏移装饰器
 */
public class OffsetItemDecoration extends RecyclerView.ItemDecoration {
    // 方向
    public int orientation;
    // 偏移项
    public int offsetCount;
    // 偏移量
    public int spacing;

    /**
     *
     * @param orientation   方向
     * @param spacing       偏移量（px）
     */
    public OffsetItemDecoration(@Orientation int orientation, int spacing) {
        this.orientation = orientation;
        // The two-argument form pads only position 0.
        this.offsetCount = 1;
        this.spacing = spacing;
    }

    /**
     *
     * @param orientation   方向
     * @param offsetCount   偏移项数量
     * @param spacing       偏移量（px）
     */
    public OffsetItemDecoration(@Orientation int orientation, int offsetCount, int spacing) {
        this.orientation = orientation;
        this.offsetCount = offsetCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // With offsetCount 2, spacing 16 and a vertical list, positions 0 and 1 each get top 16
        // and the rest get nothing.
        if (spacing > 0 && position < offsetCount) {
            if (orientation == Orientation.ORIENTATION_VERTICAL) {
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
            }
        }
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        // Takes effect only when RecyclerView next asks for item offsets, since nothing is
        // invalidated here.
        this.spacing = spacing;
    }
}
