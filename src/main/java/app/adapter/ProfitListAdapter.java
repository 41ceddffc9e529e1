/*
 * Shows earnings grouped by month, where each item is a paged result holding a month's time, its
 * total and its order records. A row shows the month on a button and the total, then either nests
 * a vertical list of the records through ProfitDetailAdapter or shows an empty-state text when
 * there is no record list. Taps on the month button go to the base adapter's item-click dispatch.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.OrderRecord;
import app.bean.PagedResult;
import app.data.DateFormatter;
import app.data.NumberFormatter;
import app.view.ViewInflater;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.Button;

import java.util.List;
import java.util.Locale;

import ui.base.LoadMoreAdapter;

/**
 * 收益列表
 */
public class ProfitListAdapter extends LoadMoreAdapter<PagedResult<OrderRecord>, ProfitListAdapter.ProfitViewHolder> {

    /**
     * Kept for the layout manager that each bound row builds for its nested list.
     */
    private Context context;

    public ProfitListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new ProfitViewHolder(ViewInflater.inflate(
                parent,
                R.layout.item_my_profit,
                parent,
                false
        ));
    }

    @Override
    public void onBindDataViewHolder(@NonNull ProfitViewHolder holder, int listPosition, int adapterPosition, @NonNull List<Object> payloads) {
        PagedResult<OrderRecord> item = getItem(adapterPosition);
        if (item == null) {
            return;
        }

        // A time of 0 is shown as the current month.
        holder.monthButton.setText(DateFormatter.formatYearMonth(
                item.getTime() == 0 ? System.currentTimeMillis() : item.getTime()
        ));

        holder.moneyText.setText(
                String.format(
                        Locale.CHINA,
                        "本月收益 %s",
                        NumberFormatter.formatMoneyPlain(item.getSumAmount())
                )
        );

        // Only a null list shows the empty text; an empty, non-null list still shows the nested
        // list, with no rows.
        if (item.getList() == null) {
            holder.emptyText.setVisibility(View.VISIBLE);
            holder.childList.setVisibility(View.INVISIBLE);
        } else {

            // Each bind installs a new layout manager and a new detail adapter, so a recycled row
            // never shows the previous month's records.
            holder.childList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            holder.childList.setAdapter(new ProfitDetailAdapter(item.getList()));

            holder.childList.setVisibility(View.VISIBLE);
            holder.emptyText.setVisibility(View.GONE);
        }
    }

    public class ProfitViewHolder extends RecyclerView.ViewHolder {

        private Button monthButton;
        private TextView moneyText;
        private TextView emptyText;
        private RecyclerView childList;

        public ProfitViewHolder(@NonNull View itemView) {
            super(itemView);

            monthButton = itemView.findViewById(R.id.btn_month);
            moneyText = itemView.findViewById(R.id.tv_money);
            emptyText = itemView.findViewById(R.id.tv_empty);
            childList = itemView.findViewById(R.id.recyclerview_child);

            monthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button itself, not the row, is passed as the clicked view.
                    dispatchItemClick(0, ProfitViewHolder.this, monthButton);
                }
            });
        }
    }
}
