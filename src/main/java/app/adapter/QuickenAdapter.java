/*
 * Lists the speed-up choices for an order. The first entry is the regular cycle with no surcharge,
 * and each later entry shows a time limit with its extra price. Each row's selected state comes
 * from its bean, and a tap on a row is dispatched with the row view.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.QuickenBean;

import java.util.List;
import java.util.Locale;

import app.data.DurationFormatter;
import app.data.NumberFormatter;
import ui.base.LoadMoreAdapter;

public class QuickenAdapter extends LoadMoreAdapter<QuickenBean, QuickenAdapter.QuickenViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int position) {
        return new QuickenViewHolder(View.inflate(parent.getContext(), R.layout.item_create_order_quicken, null));
    }

    @Override
    public void onBindDataViewHolder(@NonNull QuickenViewHolder holder, int position, int relativePosition, @NonNull List<Object> payloads) {
        QuickenBean quickenBean = getItem(relativePosition);
        if (quickenBean == null) {
            return;
        }
        // Selected state mirrors isEnabled, so the chosen option is styled through the view's
        // selected state; it is reset on every bind of a reused row.
        holder.itemView.setSelected(quickenBean.isEnabled());
        // Only position 0 is treated as the regular cycle, whatever its money value, so the list
        // must put that option first. Every other position shows its duration as a limit and its
        // money as a surcharge.
        if (relativePosition == 0) {
            holder.cycleView.setText(String.format(Locale.CHINA, "常规周期 %s", DurationFormatter.formatDuration(quickenBean.getTime())));
            holder.moneyView.setText("无加价");
        } else {
            holder.cycleView.setText(String.format(Locale.CHINA, "%s 内", DurationFormatter.formatDuration(quickenBean.getTime())));
            holder.moneyView.setText(String.format(Locale.CHINA, "加价 ¥ %s", NumberFormatter.formatMoney(quickenBean.getMoney())));
        }
    }

    public class QuickenViewHolder extends RecyclerView.ViewHolder {
        public TextView cycleView;
        public TextView moneyView;

        public QuickenViewHolder(@NonNull View itemView) {
            super(itemView);

            cycleView = itemView.findViewById(R.id.tv_item_cycle);
            moneyView = itemView.findViewById(R.id.tv_item_money);

            // The click passes itemView instead of the lambda's v; here both are the same view.
            itemView.setOnClickListener(v -> dispatchItemClick(0, QuickenViewHolder.this, itemView));
        }
    }
}
