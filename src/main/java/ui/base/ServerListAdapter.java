/*
 * List adapter for server entries. Each row shows the item's name and a check box that reflects
 * its checked flag. A tap on a row is passed to the base adapter's item-click dispatch. The holder
 * is an inner class so its click listener can reach the adapter instance.
 */
package ui.base;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.library.library.R;

import server.ServerItem;

import java.util.List;

public class ServerListAdapter extends app.decoration.LoadMoreAdapter<ServerItem, ServerListAdapter.ServerViewHolder> {


    @Override
    public void onBindDataViewHolder(@NonNull ServerViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        // Payloads are ignored, so every bind rewrites both the name and the checked state from
        // the item at this position.
        holder.nameView.setText(getItem(position).getName());
        holder.checkBox.setChecked(getItem(position).isChecked());
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row view gets no layout params from the RecyclerView
        // at this point.
        return new ServerViewHolder(View.inflate(parent.getContext(), R.layout.item_change_server, null));
    }

    public class ServerViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public CheckBox checkBox;

        public ServerViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the constant 0 together with this holder and the clicked view to the
                    // dispatch.
                    getOuterAdapter().dispatchItemClick(0,ServerViewHolder.this, v);
                }
            });
        }

        /**
         * The qualified this reaches the enclosing adapter from inside the anonymous listener,
         * where a plain this would be the listener itself.
         */
        final ServerListAdapter getOuterAdapter(){
            return ServerListAdapter.this;
        }


    }
}
