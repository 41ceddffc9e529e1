/*
 * Shows videos as cards in a load-more list, each with a cover image, an optional recipient line
 * and the product name. Holders are inflated without a parent view, so their layout params are set
 * by hand. Each holder forwards taps on the whole card through the base dispatch with event id 1.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.VideoBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Locale;

import ui.base.LoadMoreAdapter;

public class CelebrityHomeAdapter extends LoadMoreAdapter<VideoBean, CelebrityHomeAdapter.CelebrityHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the root's XML layout params, so the next line gives
        // the card full width and content height.
        View view = View.inflate(parent.getContext(), R.layout.item_celebrity_home, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CelebrityHolder(view);
    }

    @Override
    public void onBindDataViewHolder(@NonNull CelebrityHolder holder, int type, int position, @NonNull List<Object> payloads) {
        VideoBean videoBean = getItem(position);
        if (videoBean == null)
            return;

        // With no covers, the image is cleared.
        if (videoBean.getCovers() != null) {
            holder.coverView.setImageURI(videoBean.getCovers().getUrl());
        } else {
            holder.coverView.setImageURI((String) null);
        }

        // An empty or null recipient hides the line but keeps its space. Visibility is changed
        // only when it differs from the wanted state, and a present recipient is shown after a
        // fixed prefix.
        if (TextUtils.isEmpty(videoBean.getRecipient())) {
            if (holder.nameText.getVisibility() != View.INVISIBLE)
                holder.nameText.setVisibility(View.INVISIBLE);
        } else {
            if (holder.nameText.getVisibility() != View.VISIBLE)
                holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(String.format(Locale.CHINA, "致 %s", videoBean.getRecipient()));
        }

        holder.productNameText.setText(videoBean.getProductName());
    }

    public class CelebrityHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView coverView;
        public TextView nameText;
        public TextView productNameText;

        public CelebrityHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_name);
            productNameText = itemView.findViewById(R.id.tv_product_name);
            // The listener is set once, at creation, so it reports whatever position this holder
            // is bound to when tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(1, CelebrityHolder.this, v);
                }
            });
        }
    }
}
