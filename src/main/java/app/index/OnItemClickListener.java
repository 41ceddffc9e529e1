/*
 * Callback that an index row uses to report a click, with the row's position, its holder and the
 * view that was clicked.
 */
package app.index;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {

    void onItemClick(int position, RecyclerView.ViewHolder holder, View view);
}
