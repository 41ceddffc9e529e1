/*
 * Shows agent members as rows of a load-more list. The constructor loads the whole member list at
 * once. onCreateDataViewHolder inflates a row into an AssistHolder that caches its views, and
 * onBindDataViewHolder fills those views from the member at the given position. MyProfitAdapter
 * builds one of these adapters per month for its nested list.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.AgentMember;
import app.data.NumberFormatter;
import app.view.ViewInflater;

import com.ixrorel.wishare.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Locale;

import ui.base.LoadMoreAdapter;

public class AssistAdapter extends LoadMoreAdapter<AgentMember, AssistAdapter.AssistHolder> {

    /**
     * The given members are added through the base class, and notifyDataSetChanged then redraws
     * every row, so the adapter shows them as soon as it is attached.
     */
    public AssistAdapter(List<AgentMember> agentMembers) {
        addAllItems(agentMembers);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new AssistHolder(ViewInflater.inflate(parent, R.layout.item_assist_item, parent, false));
    }

    @Override
    public void onBindDataViewHolder(@NonNull AssistHolder viewHolder, int type, int position, @NonNull List<Object> payloads) {
        AgentMember agentMember = getItem(position);
        // A null item returns before any view is set, so a recycled row keeps whatever it showed
        // before.
        if (agentMember == null)
            return;
        viewHolder.nameText.setText(agentMember.getUserName());
        viewHolder.avatarView.setImageURI(agentMember.getHeadImg().getUrl());
        // Both money values are narrowed to int before formatMoneyPlain is called. The commission
        // line carries a fixed label prefix, while the total on the last line has none.
        viewHolder.profitText.setText(String.format(Locale.CHINA, "抽成 %s", NumberFormatter.formatMoneyPlain((int) agentMember.getParentAgentProfit())));
        viewHolder.orderNumberText.setText(String.valueOf(agentMember.getOrderCount()));
        viewHolder.sumProfitText.setText(NumberFormatter.formatMoneyPlain((int) (agentMember.getAgentProfit())));
    }


    public class AssistHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView profitText;
        public TextView orderNumberText;
        public TextView sumProfitText;
        public SimpleDraweeView avatarView;

        public AssistHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_name);
            profitText = itemView.findViewById(R.id.tv_profit);
            orderNumberText = itemView.findViewById(R.id.tv_order_number);
            sumProfitText = itemView.findViewById(R.id.tv_sum_profit);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
