/*
 * Shows system messages with the author's avatar, a friendly time and the first content block of
 * each message. A message's blocks arrive as JSON in its content. The first successful bind parses
 * them with Gson and stores the list back on the item, so later binds of that item reuse the
 * parsed list. The first block decides whether the cover image, text and jump area are visible.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.bean.UserBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Type;
import java.util.List;

import app.bean.MessageList;
import app.bean.MessageList.MessageBlock;
import app.ui.util.DateUtils;
import json.GsonHolder;
import ui.base.LoadMoreAdapter;

public class SystemMessageAdapter extends LoadMoreAdapter<MessageList, SystemMessageAdapter.SystemMessageViewHolder> {
    /**
     * The anonymous TypeToken subclass keeps the generic element type, which a plain List.class
     * would lose. This lets Gson build MessageBlock objects for the list.
     */
    public Type listType = new com.google.gson.reflect.TypeToken<List<MessageBlock>>() {
    }.getType();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int i) {
        return new SystemMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_system_message_item, parent, false));
    }

    @Override
    public void onBindDataViewHolder(@NonNull SystemMessageViewHolder holder, int position, int relativePosition, @NonNull List<Object> payloads) {
        MessageList messageList = getItem(relativePosition);
        if (messageList == null) {
            return;
        }
        // A message without an author shows no avatar; the rest of the row is still bound.
        UserBean userBean = getItem(relativePosition).getAuthor();
        if (userBean == null) {
            holder.avatar.setImageURI((String) null);
        } else {
            holder.avatar.setImageURI(userBean.getAvatar().getUrl());
        }
        ((TextView) holder.timeView).setText(DateUtils.getFriendlyTime(messageList.getCreateTime()));
        // Any exception while parsing or binding blocks is printed and swallowed; an empty JSON
        // list, for example, throws on get(0). The row then keeps whatever image, text and jump
        // visibility its reused holder had before.
        try {
            List<MessageBlock> messageBlocks;
            MessageBlock messageBlock;
            if (messageList.getItems() == null) {
                // blocks not parsed yet: read them from the JSON content
                messageBlocks = GsonHolder.getGson().fromJson(messageList.getContent().getJson(), (Type) listType);
                messageBlock = messageBlocks.get(0);
            } else {
                messageBlocks = null;
                messageBlock = messageList.getItems().get(0);
            }
            ((TextView) holder.timeView).setText(DateUtils.getFriendlyTime(messageList.getCreateTime()));
            // A null first block skips both caching and every view update below, so the item is
            // parsed again on its next bind.
            if (messageBlock != null) {
                if (getItem(relativePosition).getItems() == null) {
                    // Caching the parsed list means Gson runs once per item instead of on every
                    // rebind while scrolling.
                    getItem(relativePosition).setItems(messageBlocks);
                }
                if (!TextUtils.isEmpty(messageBlock.getCover())) {
                    holder.image.setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) holder.image).setImageURI(messageBlock.getCover());
                    // The block's aspect ratio sets the cover's height relative to its width.
                    holder.image.setAspectRatio(messageBlock.getCoverAspect());
                } else {
                    holder.image.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(messageBlock.getText())) {
                    holder.text.setVisibility(View.VISIBLE);
                    ((TextView) holder.text).setText(messageBlock.getText());
                } else {
                    holder.text.setVisibility(View.GONE);
                }
                // The URL only controls whether the jump area is visible; taps are handled by the
                // row-level dispatch set in the holder.
                if (TextUtils.isEmpty(messageBlock.getJumpUrl())) {
                    holder.jumpLayout.setVisibility(View.GONE);
                } else {
                    holder.jumpLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView timeView;

        public SimpleDraweeView image;
        public TextView text;
        public FrameLayout jumpLayout;

        public SystemMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            avatar = itemView.findViewById(R.id.iv_avatar);

            image = itemView.findViewById(R.id.iv_image);
            text = itemView.findViewById(R.id.tv_text);

            jumpLayout = itemView.findViewById(R.id.fl_jump);
            // A tap anywhere in the row dispatches index 0 with the row view.
            itemView.setOnClickListener((v -> dispatchItemClick(0, SystemMessageViewHolder.this, v)));
        }
    }
}
