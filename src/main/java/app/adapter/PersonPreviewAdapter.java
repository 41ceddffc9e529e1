/*
 * Shows video covers as preview tiles in a load-more list, where the inflated row itself is
 * expected to be the image view. Taps go out through the base dispatch with event id 0.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.view.ViewInflater;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.VideoBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ui.base.LoadMoreAdapter;

public class PersonPreviewAdapter extends LoadMoreAdapter<VideoBean, PersonPreviewAdapter.PreviewHolder> {


    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new PreviewHolder(ViewInflater.inflate(parent, R.layout.item_person_preview, parent, false));
    }

    @Override
    public void onBindDataViewHolder(@NonNull PreviewHolder viewHolder, int type, int position, @NonNull List<Object> payloads) {
        VideoBean videoBean = getItem(position);
        if (videoBean == null) {
            return;
        }
        // The cover is set only when the row's root is a SimpleDraweeView; any other layout root
        // shows nothing.
        if (viewHolder.itemView instanceof SimpleDraweeView) {
            ((SimpleDraweeView) viewHolder.itemView).setImageURI(videoBean.getCovers().getUrl());
        }
    }

    public class PreviewHolder extends RecyclerView.ViewHolder {

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> onPreviewClick(itemView,v));
        }

        private void onPreviewClick(View view, View v) {
            // Always passes the holder's itemView; the second view argument is ignored.
            dispatchItemClick(0, PreviewHolder.this, view);
        }
    }
}
