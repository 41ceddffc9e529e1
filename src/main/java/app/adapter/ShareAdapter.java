/*
 * Shows share options as buttons with an icon above a label. Each Options item picks its icon
 * resource by its enabled flag, and a tap on the button is dispatched as index 0.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.Button;

import java.util.List;

import app.bean.Options;
import ui.base.LoadMoreAdapter;

public class ShareAdapter extends LoadMoreAdapter<Options, ShareAdapter.ShareViewHolder> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int position) {
        return new ShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_layout, parent, false));
    }

    @Override
    public void onBindDataViewHolder(@NonNull ShareViewHolder holder, int itemType, int relativePosition, @NonNull List<Object> payloads) {
        Options options = getItem(relativePosition);
        Drawable button;
        // getLimit and getSize are both used as drawable resource ids here: the enabled state
        // takes the first, the disabled state the second.
        if (options.isEnabled()) {
            button = holder.actionButton.getResources().getDrawable(options.getLimit());
        } else {
            button = holder.actionButton.getResources().getDrawable(options.getSize());
        }
        holder.actionButton.setText(options.getLabel());
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size; the icon goes in the top slot, above the label.
        button.setBounds(0, 0, button.getMinimumWidth(), button.getMinimumHeight());
        holder.actionButton.setCompoundDrawables(null, button, null, null);
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        public Button actionButton;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            actionButton = itemView.findViewById(R.id.tv_text);
            // Only the button takes clicks, not the whole row.
            actionButton.setOnClickListener(this::onButtonClick);
        }

        private void onButtonClick(View v) {
            dispatchItemClick(0, ShareViewHolder.this, v);
        }
    }
}
