/*
 * Lists the order records under one month of earnings. Each row shows the product type, an
 * optional buyer avatar and name, the product name, the pay time, the order amount and the earned
 * share. The constructor loads the whole list at once, so one instance is created for each list of
 * records rather than filled page by page.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.OrderRecord;
import app.data.DateFormatter;
import app.data.NumberFormatter;
import app.view.ViewInflater;

import com.ixrorel.wishare.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Locale;

import ui.base.LoadMoreAdapter;

/**
 * 收益详情
 */
public class ProfitDetailAdapter extends LoadMoreAdapter<OrderRecord, ProfitDetailAdapter.ProfitDetailViewHolder> {

    public ProfitDetailAdapter(List<OrderRecord> list) {
        // The items are added and the adapter notified before it is attached, so the first layout
        // already sees every record.
        addAllItems(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new ProfitDetailViewHolder(ViewInflater.inflate(
                parent,
                R.layout.item_my_profit_item,
                parent,
                false
        ));
    }

    @Override
    public void onBindDataViewHolder(@NonNull ProfitDetailViewHolder holder, int listPosition, int adapterPosition, @NonNull List<Object> payloads) {
        OrderRecord item = getItem(adapterPosition);
        if (item == null) {
            return;
        }
        holder.titleText.setText(item.getProductTypeName());
        // The avatar and name are shown together only when the record has a head image. INVISIBLE
        // is used rather than GONE so their space is kept and the rows line up.
        if (item.getHeadImg() != null) {
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.authorNameText.setVisibility(View.VISIBLE);
            holder.avatarView.setImageURI(item.getHeadImg().getUrl());
            holder.authorNameText.setText(item.getUserName());
        } else {
            holder.avatarView.setVisibility(View.INVISIBLE);
            holder.authorNameText.setVisibility(View.INVISIBLE);
        }
        holder.nameText.setText(item.getProductName());
        holder.timeText.setText(DateFormatter.formatDateTime(item.getPayTime()));
        // The order amount is prefixed with "¥ " and the earned share with "+ ", both formatted by
        // formatMoneyPlain.
        holder.money1Text.setText(String.format(Locale.CHINA, "¥ %s", NumberFormatter.formatMoneyPlain(item.getAmount())));
        holder.money2Text.setText(String.format(Locale.CHINA, "+ %s", NumberFormatter.formatMoneyPlain(item.getAmountProfitShow())));
    }

    /**
     * Holds the row's views; it registers no click handler, so these rows report no clicks.
     */
    public class ProfitDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private SimpleDraweeView avatarView;
        private TextView authorNameText;
        private TextView timeText;
        private TextView nameText;
        private TextView money1Text;
        private TextView money2Text;

        public ProfitDetailViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_title);
            avatarView = itemView.findViewById(R.id.iv_avtart);
            authorNameText = itemView.findViewById(R.id.tv_author_name);
            nameText = itemView.findViewById(R.id.tv_name);
            money1Text = itemView.findViewById(R.id.tv_money1);
            timeText = itemView.findViewById(R.id.tv_time);
            money2Text = itemView.findViewById(R.id.tv_money2);
        }
    }
}
