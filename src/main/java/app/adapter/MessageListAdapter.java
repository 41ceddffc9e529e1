/*
 * Renders message groups as rows with an icon, a title, an unread badge, a time and a preview
 * line. The preview depends on whether the group has a latest message and on its numeric message
 * type. A click anywhere on a row is passed to the base adapter's item-click dispatch.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.MessageGroup;
import app.ui.util.DateUtils;
import app.view.ViewInflater;

import com.ixrorel.wishare.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Locale;

import ui.base.LoadMoreAdapter;

/**
 * 消息列表
 */
public class MessageListAdapter extends LoadMoreAdapter<MessageGroup, MessageListAdapter.MessageViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(ViewInflater.inflate(parent, R.layout.layout_message_item, parent, false));
    }

    @Override
    public void onBindDataViewHolder(@NonNull MessageViewHolder holder, int listPosition, int adapterPosition, @NonNull List<Object> payloads) {
        MessageGroup item = getItem(adapterPosition);
        if (item == null) {
            return;
        }
        holder.titleText.setText(item.getGroupName());
        holder.iconView.setImageURI(item.getCover());
        // The badge is shown only for a positive unread count. Otherwise it is hidden, so a
        // recycled row does not keep an old number.
        if (item.getNoReadNum() > 0) {
            holder.numberText.setText(String.format(Locale.CHINA, "%d", item.getNoReadNum()));
            holder.numberText.setVisibility(View.VISIBLE);
        } else {
            holder.numberText.setVisibility(View.GONE);
        }
        // The time is shown only when a message exists and its time is positive; otherwise the
        // text is cleared.
        if (item.getMessage() != null && item.getMessage().getTime() > 0) {
            holder.timeText.setText(DateUtils.getFriendlyTime(item.getMessage().getTime()));
        } else {
            holder.timeText.setText("");
        }

        if (item.getMessage() != null) {
            // The sender's nickname is put before the content unless the group's type is 1 or the
            // message has no sender.
            if (item.getMessage().getSender() != null && item.getMsgType() != 1) {
                String name = item.getMessage().getSender().getNickName();
                // A name longer than 10 characters is cut to its first 9 plus "...". For example,
                // a 15-character name becomes 9 characters plus "...", 12 in all.
                if (name.length() > 10) {
                    name = name.substring(0, 9) + "...";
                }

                holder.contentText.setText(String.format("%s%s", name, item.getMessage().getContent()));
            } else {
                holder.contentText.setText(item.getMessage().getContent());
            }
        } else {
            // With no message at all, a type 5 group gets the contact prompt and every other type
            // gets the no-messages text.
            if (item.getMsgType() == 5) {
                holder.contentText.setText("如有疑问随时可以联系我哦~");
            } else {
                holder.contentText.setText("还没有收到任何消息");
            }

        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView iconView;
        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
        private TextView numberText;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_message_icon);
            titleText = itemView.findViewById(R.id.tv_message_title);
            contentText = itemView.findViewById(R.id.tv_message_content);
            timeText = itemView.findViewById(R.id.tv_message_time);
            numberText = itemView.findViewById(R.id.tv_message_number);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            dispatchItemClick(0, this, view);
        }
    }
}
