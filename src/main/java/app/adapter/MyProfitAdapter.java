/*
 * Shows one card per month of agent profit; each item is a page of AgentMember results with a
 * time, a summed amount and a member list. Binding fills the month button and the total. It then
 * either shows an empty label or builds a nested vertical RecyclerView backed by a new
 * AssistAdapter over that month's members. The stored context is used to create the nested layout
 * managers, and month button taps go out through the base dispatch.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.AgentMember;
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

public class MyProfitAdapter extends LoadMoreAdapter<PagedResult<AgentMember>, MyProfitAdapter.MyProfitHolder> {

    /**
     * Used only to build the nested LinearLayoutManager on each bind.
     */
    public Context context;

    public MyProfitAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new MyProfitHolder(ViewInflater.inflate(parent, R.layout.item_my_profit, parent, false));
    }

    @Override
    public void onBindDataViewHolder(@NonNull MyProfitHolder viewHolder, int type, int position, @NonNull List<Object> payloads) {
        PagedResult<AgentMember> pagedResult = getItem(position);
        if (pagedResult == null)
            return;

        // a missing time falls back to the current month
        viewHolder.monthButton.setText(DateFormatter.formatYearMonth(pagedResult.getTime() == 0 ? System.currentTimeMillis() : pagedResult.getTime()));
        viewHolder.moneyText.setText(String.format(Locale.CHINA, "本月抽成 %s", NumberFormatter.formatMoney(pagedResult.getSumAmount())));
        // Only a null list shows the empty label; a non-null list, even an empty one, goes to the
        // nested list. This branch hides the nested list with INVISIBLE, which keeps its space,
        // while the else branch hides the label with GONE.
        if (pagedResult.getList() == null) {
            viewHolder.emptyView.setVisibility(View.VISIBLE);
            viewHolder.childList.setVisibility(View.INVISIBLE);

        } else {

            // A new layout manager and a new AssistAdapter are made on every bind, replacing
            // whatever the recycled card showed before.
            viewHolder.childList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

            viewHolder.childList.setAdapter(new AssistAdapter(pagedResult.getList()));
            viewHolder.childList.setVisibility(View.VISIBLE);
            viewHolder.emptyView.setVisibility(View.GONE);
        }
    }

    public class MyProfitHolder extends RecyclerView.ViewHolder {

        public Button monthButton;
        public TextView moneyText;
        public TextView emptyView;
        public RecyclerView childList;

        public MyProfitHolder(@NonNull View itemView) {
            super(itemView);

            monthButton = itemView.findViewById(R.id.btn_month);
            moneyText = itemView.findViewById(R.id.tv_money);
            emptyView = itemView.findViewById(R.id.tv_empty);
            childList = itemView.findViewById(R.id.recyclerview_child);
            monthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports event id 0 with the month button, not the whole card, as the view.
                    dispatchItemClick(0, MyProfitHolder.this, monthButton);
                }
            });
        }
    }
}
