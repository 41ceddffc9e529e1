/*
 * Lists subscription plans as fixed-width cards showing the months, a price with enlarged digits
 * and, when discounted, a struck-through original price. One card at a time is marked selected:
 * selectItem moves the mark and refreshes only the two affected cards, and getSelectedIndex
 * reports the current one. Card taps go to the base adapter's item-click dispatch.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.ProductInfo;
import app.data.NumberFormatter;
import app.ui.util.DimenUtils;

import com.ixrorel.wishare.R;

import java.util.List;
import java.util.Locale;

import ui.base.LoadMoreAdapter;

// 订阅套餐列表
public class VipSubscribeAdapter extends LoadMoreAdapter<ProductInfo, VipSubscribeAdapter.SubscribeViewHolder> {

    /**
     * Starts at 0, so the first plan is marked selected before any call to selectItem.
     */
    private int selectedIndex;

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_vr_subscribe, null);
        // Inflating with a null parent loses the layout's root params, so the card is given a
        // 168dp width and the full height of the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                (int) DimenUtils.dpToPx(parent.getContext(), 168),
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return new SubscribeViewHolder(view);
    }

    public final SpannableString formatPrice(int price) {
        String m = NumberFormatter.formatMoney(price);
        // The amount follows the two characters "¥ ", so a span from 2 to 2 plus its length covers
        // exactly the amount. For a four-character amount that is indices 2 to 6.
        SpannableString spannableString = new SpannableString(String.format("¥ %s 元", m));
        spannableString.setSpan(
                new AbsoluteSizeSpan(32, true),
                2,
                2 + m.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannableString;
    }

    @Override
    public void onBindDataViewHolder(@NonNull SubscribeViewHolder holder, int listPosition, int adapterPosition, @NonNull List<Object> payloads) {
        ProductInfo productInfo = getItem(adapterPosition);
        if (productInfo == null)
            return;
        holder.selectIcon.setVisibility(adapterPosition == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        holder.monthText.setText(String.format(Locale.CHINA, "开通 %d 个月", productInfo.getTime()));
        holder.priceText.setText(formatPrice(productInfo.getDisplayPrice()));
        // The original price is shown only when it differs from the display price; INVISIBLE keeps
        // its space.
        if (productInfo.getDisplayPrice() == productInfo.getPrice()) {
            holder.originalPriceText.setVisibility(View.INVISIBLE);
        } else {
            holder.originalPriceText.setVisibility(View.VISIBLE);
            holder.originalPriceText.setText(String.format(Locale.CHINA, "¥%s元", NumberFormatter.formatMoney(productInfo.getPrice())));
        }
    }

    public void selectItem(int position) {
        if (selectedIndex == position)
            return;
        // The previous item is marked unavailable and the new one available, and both positions
        // are refreshed so the select icon moves.
        getItem(selectedIndex).setAvailable(false);
        notifyItemChanged(selectedIndex);
        getItem(position).setAvailable(true);
        notifyItemChanged(position);
        this.selectedIndex = position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public class SubscribeViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectIcon;
        private TextView monthText;
        private TextView priceText;
        private TextView originalPriceText;

        public SubscribeViewHolder(@NonNull View itemView) {
            super(itemView);

            selectIcon = itemView.findViewById(R.id.iv_select);
            monthText = itemView.findViewById(R.id.tv_month);
            priceText = itemView.findViewById(R.id.tv_price);
            originalPriceText = itemView.findViewById(R.id.tv_original_price);
            // The strike-through flag is set once, when the holder is made, because these views
            // are reused for every plan.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            dispatchItemClick(0, this, view);
        }
    }
}
