/*
 * Lists received comments in a load-more list. Each row shows the author's avatar and nickname,
 * the message title with a friendly creation time, the comment text and a background taken from
 * the content's cover. Both images keep their last URL in the view tag, so a rebind to the same
 * URL skips reloading. Taps on a row go out through the base dispatch.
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

public class ReceiveCommentAdapter extends LoadMoreAdapter<MessageList, ReceiveCommentAdapter.CommentHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(ViewInflater.inflate(parent, R.layout.layout_receive_comment_item, parent, false));
    }

    @Override
    public void onBindDataViewHolder(@NonNull CommentHolder holder, int type, int position, @NonNull List<Object> payloads) {
        MessageList messageList = getItem(position);
        UserBean userBean = getItem(position).getAuthor();
        MessageList.MessageSource messageSource = getItem(position).getContent();

        // If the message, the author or the content is null, the bind stops and leaves the row's
        // previous views in place.
        if (messageList == null || userBean == null || messageSource == null) {
            return;
        }
        // the tag holds the last loaded url so an unchanged image is not reloaded
        if (holder.avatarView.getTag() == null || holder.avatarView.getTag() != userBean.getAvatar().getUrl()) {
            holder.avatarView.setImageURI(userBean.getAvatar().getUrl());
            holder.avatarView.setTag(userBean.getAvatar().getUrl());
        }
        holder.nameText.setText(userBean.getNickName());
        // The title and the friendly time are joined with a single space and formatted in the
        // default locale.
        holder.typeTimeText.setText(String.format("%s %s", messageList.getTitle(), DateUtils.getFriendlyTime(messageList.getCreateTime())));

        // A null cover clears the earlier background.
        if (messageSource.getCover() != null && (holder.backgroundView.getTag() == null || holder.backgroundView.getTag() != messageSource.getCover().getUrl())) {
            holder.backgroundView.setImageURI(messageSource.getCover().getUrl());
            holder.backgroundView.setTag(messageSource.getCover().getUrl());
        } else if (messageSource.getCover() == null) {
            holder.backgroundView.setImageURI((String) null);
            holder.backgroundView.setTag(null);
        }
        // The comment text is set on every complete bind, even when neither image changes.
        holder.contentText.setText(messageSource.getText());
    }

    public class CommentHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarView;
        public TextView nameText;
        public TextView contentText;
        public TextView typeTimeText;
        public SimpleDraweeView backgroundView;

        public CommentHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.user_avatar_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            contentText = itemView.findViewById(R.id.content_tv);
            typeTimeText = itemView.findViewById(R.id.tv_type_time);
            backgroundView = itemView.findViewById(R.id.iv_bg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event reports avatarView as its view rather than the tapped row, with
                    // event id 0.
                    dispatchItemClick(0, CommentHolder.this, avatarView);
                }
            });
        }
    }
}
