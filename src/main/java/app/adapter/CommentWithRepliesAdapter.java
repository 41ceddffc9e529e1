/*
 * Binds a comment plus a preview of up to three of its replies into an inflated layout. A button
 * leading to the full reply list appears when the reply count is above three. Each holder looks up
 * the comment widget, three reply widgets and the button once. Each bind then fills or hides those
 * views for its item. Clicks go through dispatchItemClick with an index that names the part that
 * was tapped.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.CommentDetailedBean;
import com.ixrorel.wishare.widgets.CommentReplyWidget;
import com.ixrorel.wishare.widgets.CommentWidget;

import java.util.List;
import java.util.Locale;

import ui.base.LoadMoreAdapter;

public class CommentWithRepliesAdapter extends LoadMoreAdapter<CommentDetailedBean, CommentWithRepliesAdapter.CommentWithRepliesViewHolder> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int position) {
        // Inflating with no parent drops the root's XML layout params, so the next line sets full
        // width and content height instead.
        View view = View.inflate(parent.getContext(), R.layout.layout_comment_has_reply, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CommentWithRepliesViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(@NonNull CommentWithRepliesViewHolder holder, int position, int relativePosition, @NonNull List<Object> payloads) {
        CommentDetailedBean commentDetailedBean = getItem(relativePosition);
        if (commentDetailedBean == null) {
            return;
        }
        holder.comment.setComment(commentDetailedBean);

        // Each slot is shown or hidden explicitly on every bind because holders are reused.
        // Without the else branches, a row could keep a reply from the comment it showed before.
        // Example: a reply list of two shows reply1 and reply2 and hides reply3.
        if (commentDetailedBean.getReplayList() != null &&
                commentDetailedBean.getReplayList().size() > 0) {
            holder.reply1.setVisibility(View.VISIBLE);
            holder.reply1.setComment(commentDetailedBean.getReplayList().get(0));
        } else {
            holder.reply1.setVisibility(View.GONE);
        }

        if (commentDetailedBean.getReplayList() != null &&
                commentDetailedBean.getReplayList().size() > 1) {
            holder.reply2.setVisibility(View.VISIBLE);
            holder.reply2.setComment(commentDetailedBean.getReplayList().get(1));
        } else {
            holder.reply2.setVisibility(View.GONE);
        }

        if (commentDetailedBean.getReplayList() != null &&
                commentDetailedBean.getReplayList().size() > 2) {
            holder.reply3.setComment(commentDetailedBean.getReplayList().get(2));
            holder.reply3.setVisibility(View.VISIBLE);
        } else {
            holder.reply3.setVisibility(View.GONE);
        }

        // The button depends on the total reply count, not on the size of the preview list. A
        // comment with three preview replies and a count of 5 shows all three replies plus a
        // button announcing 5 replies.
        if (commentDetailedBean.getReplayCount() > 3) {
            holder.showMoreButton.setVisibility(View.VISIBLE);
            holder.showMoreButton.setText(String.format(Locale.CHINA, "查看全部 %d 条回复", commentDetailedBean.getReplayCount()));
        } else {
            holder.showMoreButton.setVisibility(View.GONE);
        }
    }

    public class CommentWithRepliesViewHolder extends RecyclerView.ViewHolder {
        public CommentWidget comment;
        public CommentReplyWidget reply1;
        public CommentReplyWidget reply2;
        public CommentReplyWidget reply3;

        public TextView showMoreButton;

        public CommentWithRepliesViewHolder(@NonNull View itemView) {
            super(itemView);
            comment = itemView.findViewById(R.id.widget_comment);
            reply1 = itemView.findViewById(R.id.widget_comment_reply_1);
            reply2 = itemView.findViewById(R.id.widget_comment_reply_2);
            reply3 = itemView.findViewById(R.id.widget_comment_reply_3);

            showMoreButton = itemView.findViewById(R.id.btn_show_more);

            // The comment is index 0, and reply slots send 1 to 3, one more than their position in
            // the reply list. The show-more button also sends 0, so it is told apart from the
            // comment only by the view passed along.
            comment.setActionListener(this::onCommentClick);
            reply1.setActionListener(this::onReply1Click);
            reply2.setActionListener(this::onReply2Click);
            reply3.setActionListener(this::onReply3Click);
            showMoreButton.setOnClickListener(this::onShowMoreClick);
        }

        private void onCommentClick(View v) {
            dispatchItemClick(0, CommentWithRepliesViewHolder.this, v);
        }

        private void onReply1Click(View v) {
            dispatchItemClick(1, CommentWithRepliesViewHolder.this, v);
        }

        private void onReply2Click(View v) {
            dispatchItemClick(2, CommentWithRepliesViewHolder.this, v);
        }

        private void onReply3Click(View v) {
            dispatchItemClick(3, CommentWithRepliesViewHolder.this, v);
        }

        private void onShowMoreClick(View v) {
            dispatchItemClick(0, CommentWithRepliesViewHolder.this, v);
        }
    }
}
