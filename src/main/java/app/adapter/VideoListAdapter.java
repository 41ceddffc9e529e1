/*
 * Lists video orders as rows with a cover image, order time, recipient line, public or private
 * state and shop name. Each row has download and ringtone buttons plus a row-wide click, and all
 * three are forwarded to the base adapter's item-click dispatch with id 0 and the button or row
 * view. A flag set through setShowRingtoneButton decides whether the ringtone button appears.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.DateUtils;
import app.view.ViewInflater;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.library.view.Button;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ui.base.LoadMoreAdapter;

/**
 * 视频列表
 */

public class VideoListAdapter extends LoadMoreAdapter<VideoBean, VideoListAdapter.VideoViewHolder> {

    /**
     * The flag defaults to false, so the ringtone button stays hidden until it is enabled.
     */
    private boolean showRingtoneButton;

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(ViewInflater.inflate(parent, R.layout.item_wishr_layout, parent, false));
    }

    @Override
    public void onBindDataViewHolder(@NonNull VideoViewHolder holder, int listPosition, int adapterPosition, @NonNull List<Object> payloads) {
        VideoBean videoBean = getItem(adapterPosition);
        if (videoBean == null) {
            return;
        }
        // The cover's url is loaded into the avatar view, so the item must carry a covers object.
        holder.avatarView.setImageURI(videoBean.getCovers().getUrl());
        // The order time is formatted with the pattern "yyyy年MM月dd日 HH:mm".
        holder.timeText.setText(DateUtils.formatWithPattern(videoBean.getOrderTime(), "yyyy年MM月dd日 HH:mm"));
        // The recipient line is filled only for a non-empty recipient and cleared otherwise, so
        // recycled rows lose old text.
        if (!TextUtils.isEmpty(videoBean.getRecipient())) {
            holder.toSomebodyText.setText(String.format("致 %s", videoBean.getRecipient()));
        } else {
            holder.toSomebodyText.setText("");
        }
        // An open status of 1 reads as public, and any other value reads as private.
        holder.stateText.setText(videoBean.getOpenStatus() == 1 ? "公开" : "私密");
        holder.titleText.setText(videoBean.getShopName());
        // The flag is read at bind time, so a change applies only to rows bound afterwards.
        if (!showRingtoneButton) {
            holder.ringtoneButton.setVisibility(View.GONE);
        } else {
            holder.ringtoneButton.setVisibility(View.VISIBLE);
        }
    }

    public void setShowRingtoneButton(boolean show) {
        showRingtoneButton = show;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatarView;
        private TextView timeText;
        private TextView toSomebodyText;
        private TextView stateText;
        private TextView titleText;
        private Button downloadButton;
        private Button ringtoneButton;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            titleText = itemView.findViewById(R.id.tv_title);
            toSomebodyText = itemView.findViewById(R.id.tv_to_somebody);
            timeText = itemView.findViewById(R.id.tv_time);
            downloadButton = itemView.findViewById(R.id.btn_video_down_local);
            ringtoneButton = itemView.findViewById(R.id.btn_set_ringtone);
            stateText = itemView.findViewById(R.id.tv_video_state);

            downloadButton.setOnClickListener(this::onDownloadClick);
            ringtoneButton.setOnClickListener(this::onRingtoneClick);
            // A row tap reports the row itself, whichever child view received it.
            itemView.setOnClickListener(view -> onItemClick(itemView, view));
        }

        private void onDownloadClick(View view) {
            // Passes the button field, which is the same view that received the click.
            dispatchItemClick(0, this, downloadButton);
        }

        private void onRingtoneClick(View view) {
            dispatchItemClick(0, this, ringtoneButton);
        }

        private void onItemClick(View parent, View view) {
            dispatchItemClick(0, this, parent);
        }
    }
}
