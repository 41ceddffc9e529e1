/*
 * Renders each CommentBean as a full-width CommentWidget row inside the paging LoadMoreAdapter.
 * The base class supplies items through getItem and forwards clicks through dispatchItemClick.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.beans.CommentBean;
import com.ixrorel.wishare.widgets.CommentWidget;

import java.util.List;

import ui.base.LoadMoreAdapter;

public class CommentAdapter extends LoadMoreAdapter<CommentBean, CommentAdapter.CommentViewHolder> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int position) {
        // The widget is built in code rather than inflated, so it needs explicit layout params:
        // full RecyclerView width, with height taken from its content.
        CommentWidget commentWidget = new CommentWidget(parent.getContext());
        commentWidget.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CommentViewHolder(commentWidget);
    }

    @Override
    public void onBindDataViewHolder(@NonNull CommentViewHolder holder, int position, int relativePosition, @NonNull List<Object> payloads) {
        CommentBean commentBean = getItem(relativePosition);
        // When the lookup returns null, the holder is left unchanged.
        if (commentBean == null) {
            return;
        }
        holder.commentWidget.setComment(commentBean);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public CommentWidget commentWidget;

        public CommentViewHolder(@NonNull CommentWidget itemView) {
            super(itemView);
            commentWidget = itemView;
            // Every widget action reaches the adapter's click dispatch as index 0, together with
            // the view that fired it.
            itemView.setActionListener(this::onAvatarClick);
        }

        private void onAvatarClick(View v) {
            dispatchItemClick(0, CommentAdapter.CommentViewHolder.this, v);
        }
    }
}
