/*
 * Base class for the index list's row holders. Subclasses fill the row from a GenericItem in bind,
 * and dispatchItemClick forwards clicks to whichever OnItemClickListener the adapter has
 * installed.
 */
package app.index;

import androidx.annotation.NonNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.GenericItem;

public abstract class IndexViewHolder extends RecyclerView.ViewHolder {

    public OnItemClickListener clickListener;

    public IndexViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void dispatchItemClick(int position, RecyclerView.ViewHolder holder, View view) {
        // A click that arrives before setClickListener has been called is dropped without an
        // error.
        if (clickListener != null) {
            clickListener.onItemClick(position, holder, view);
        }
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public abstract void bind(@NonNull GenericItem item, int position);
}
