/*
 * Shows videos as VideoItemView cells. Each cell gets the layout's span count and compact flag so
 * it can adjust its share button, and canOrder toggles its order button. These are plain fields
 * read at bind time, so changing them affects a cell only when it is bound again.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.view.VideoItemView;

import java.util.List;

import ui.base.LoadMoreAdapter;

public class VideoAdapter extends LoadMoreAdapter<VideoBean, VideoAdapter.VideoViewHolder> {
    public int spanCount;
    public boolean compact;
    // 下单按钮是否显示
    public boolean canOrder;

    public VideoAdapter(int spanCount, boolean compact) {
        this.spanCount = spanCount;
        this.compact = compact;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int position) {
        VideoItemView videoItemView = new VideoItemView(parent.getContext());
        // Cells fill both dimensions of the space the layout manager gives them.
        videoItemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new VideoViewHolder(videoItemView);
    }

    @Override
    public void onBindDataViewHolder(@NonNull VideoViewHolder holder, int position, int relativePosition, @NonNull List<Object> payloads) {
        VideoBean item = getItem(relativePosition);
        if (item == null) {
            return;
        }
        // Only VideoItemView holders are bound, and onCreateDataViewHolder creates no other kind.
        if (holder.itemView instanceof VideoItemView) {
            ((VideoItemView) holder.itemView).setVideoBean(item);
            ((VideoItemView) holder.itemView).updateShareButton(spanCount, compact);
            // canOrder defaults to false, so the order button stays hidden until the field is set
            // to true.
            holder.itemView.findViewById(R.id.btn_order).setVisibility(canOrder ? View.VISIBLE : View.GONE);
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoViewHolder(@NonNull View itemView) {
            // The cast relies on the holder always being built from a VideoItemView; cell clicks
            // are forwarded as index 0.
            super(itemView);
            ((VideoItemView) itemView).setOnClick(v -> dispatchItemClick(0, VideoViewHolder.this, v));
        }
    }
}
