/*
 * Lists bargain orders in a load-more list. Row creation and binding are handed to
 * BargainDetailHolder, and row taps are reported through the base class's item-click dispatch.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.view.ViewInflater;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.BargainOrderBean;

import java.util.List;

import ui.base.LoadMoreAdapter;

public class BargainDetailAdapter extends LoadMoreAdapter<BargainOrderBean, BargainDetailHolder> {


    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new BargainDetailHolder(ViewInflater.inflate(parent, R.layout.item_bargain_detail, parent, false));
    }

    @Override
    public void onBindDataViewHolder(@NonNull BargainDetailHolder viewHolder, int type, int position, @NonNull List<Object> payloads) {
        BargainOrderBean bean = getItem(position);
        viewHolder.bind(bean);


        // The listener is set again on every bind and replaces the earlier one, so a recycled row
        // always reports its current holder.
        viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder,view));
    }

    private void onItemClick(BargainDetailHolder viewHolder,View view){
        // Passes event id 0 and the row itself; the clicked view argument is not used.
        dispatchItemClick(0,viewHolder, viewHolder.itemView);
    }
}
