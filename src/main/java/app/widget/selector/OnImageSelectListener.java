/*
 * Callbacks for a selected image index, a click in a RecyclerView, and a drag from one position to
 * another.
 */
package app.widget.selector;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 选中监听器
 */
public interface OnImageSelectListener {
    void onItemSelect(int position);

    void onItemClick(RecyclerView recyclerView, int position);

    void onItemDrag(RecyclerView recyclerView, int from, int to);
}
