/*
 * Puts spacing before every item except adapter position 0, so gaps appear only between
 * neighbours: on top when vertical, and on the left for any other orientation value.
 */
package app.decoration;

import androidx.annotation.NonNull;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 内部分隔
 */
public class InnerItemDecoration extends RecyclerView.ItemDecoration {
    // 方向
    public int orientation;
    // 偏移量
    public int spacing = 0;
    /**
     * @param orientation   方向
     * @param spacing       偏移量（px）
     */
    public InnerItemDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        // orientation is not limited here; only ORIENTATION_VERTICAL selects the top edge.
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0) {
            if (orientation == Orientation.ORIENTATION_VERTICAL) {
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
            }
        }
    }
}
