/*
 * Lists the products offered for an order upgrade. Each row is an UpgradeOrderProductWidget
 * showing the product and a price lowered by a discount fixed at construction. Only the widget's
 * buy button sends clicks to the adapter.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.widgets.UpgradeOrderProductWidget;

import java.util.List;

import ui.base.LoadMoreAdapter;

public class UpgradeProductAdapter extends LoadMoreAdapter<ProductBean, UpgradeProductAdapter.UpgradeProductViewHolder> {
    public int discount;

    public UpgradeProductAdapter(int discount) {
        // The same discount is subtracted from the display price of every row.
        this.discount = discount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int position) {
        UpgradeOrderProductWidget upgradeOrderProductWidget = new UpgradeOrderProductWidget(parent.getContext());
        upgradeOrderProductWidget.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new UpgradeProductViewHolder(upgradeOrderProductWidget);
    }

    @Override
    public void onBindDataViewHolder(@NonNull UpgradeProductViewHolder holder, int position, int relativePosition, @NonNull List<Object> payloads) {
        ProductBean productBean = getItem(relativePosition);
        if (productBean == null) {
            return;
        }
        holder.productWidget.setProduct(productBean);
        // Example: a display price of 100 with a discount of 30 shows 70. The difference is passed
        // to the widget as is, with no lower bound applied here.
        holder.productWidget.setPrice(productBean.getDisplayPrice() - discount);
    }

    public class UpgradeProductViewHolder extends RecyclerView.ViewHolder {
        public UpgradeOrderProductWidget productWidget;

        public UpgradeProductViewHolder(@NonNull UpgradeOrderProductWidget itemView) {
            super(itemView);
            productWidget = itemView;
            // The buy button is looked up inside the widget, so the widget's layout must contain
            // btn_buy, and only that button dispatches index 0.
            itemView.findViewById(R.id.btn_buy).setOnClickListener(v -> dispatchItemClick(0, UpgradeProductViewHolder.this, v));
        }
    }
}
