/*
 * Lists praise messages in a load-more list. Each row shows the author's avatar and nickname, a
 * friendly form of the creation time, the message title and the cover of the praised content. Rows
 * report taps through the base dispatch with event id 0.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.bean.UserBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.bean.MessageList;
import app.ui.util.DateUtils;
import app.view.ViewInflater;

import ui.base.LoadMoreAdapter;

public class PraiseMessageAdapter extends LoadMoreAdapter<MessageList, PraiseMessageAdapter.PraiseHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new PraiseHolder(ViewInflater.inflate(parent, R.layout.layout_praise_message_item, parent, false));
    }

    @Override
    public void onBindDataViewHolder(@NonNull PraiseHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        MessageList messageList = getItem(position);
        // A null message or a null author returns before any view is set, so the recycled row
        // keeps its old content.
        if (messageList == null) {
            return;
        }
        UserBean userBean = getItem(position).getAuthor();

        if (userBean == null) {
            return;
        }

        holder.avatarView.setImageURI(userBean.getAvatar().getUrl());
        holder.nameText.setText(userBean.getNickName());
        holder.timeText.setText(DateUtils.getFriendlyTime(messageList.getCreateTime()));
        // Author fields are set before this check, so a message without content still shows who
        // sent it and when.
        final MessageList.MessageSource messageSource = messageList.getContent();

        // Without content, the title and cover are cleared.
        if (messageSource == null) {
            holder.tipsText.setText("");
            holder.coverView.setImageURI((String) null);
            return;
        }

        // The title comes from the message, not from its content, yet it is shown only when
        // content exists.
        holder.tipsText.setText(messageList.getTitle());
        holder.coverView.setImageURI(messageSource.getCover().getUrl());
    }

    public class PraiseHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarView;
        public TextView nameText;
        public TextView timeText;
        public TextView tipsText;
        public SimpleDraweeView coverView;

        public PraiseHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
            tipsText = itemView.findViewById(R.id.tips);
            coverView = itemView.findViewById(R.id.iv_cover);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            // Passes the tapped row view with event id 0. The listener is set once in the
            // constructor, so it follows whatever item the holder is bound to.
            dispatchItemClick(0, PraiseHolder.this, view);
        }
    }

}
