/*
 * Paged order-list adapter that picks one of four row layouts from each order's outStatus, creates
 * the matching holder and binds it. Clicks from every holder go to dispatchItemClick. Unpaid rows
 * get the shared countDownTimers map so they can register their countdowns, and cancelAllTimers
 * stops every registered countdown at once.
 */
package order.list;

import androidx.annotation.NonNull;

import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;

import java.util.List;

import ui.base.LoadMoreAdapter;

import app.view.ViewInflater;

public class OrderListAdapter extends LoadMoreAdapter<OrderBean, OrderBaseViewHolder> {

    public static final int TYPE_NO_PAY = 101;
    public static final int TYPE_GENERAL1 = 102;
    public static final int TYPE_GENERAL2 = 104;
    public static final int TYPE_GENERAL3 = 105;

    /**
     * Shared with every OrderNoPayViewHolder. Entries are keyed by the hash code of each row's
     * timeline view.
     */
    public SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();

    @Override
    public int getDataItemViewType(int position) {
        OrderBean orderBean = getItem(position);
        if (orderBean != null) {
            // Unmapped statuses return the raw status as the view type. onCreateDataViewHolder
            // then falls into its default branch, so for example status 5 gets the General1
            // layout.
            switch (orderBean.getOutStatus()) {
                case 1:
                    return TYPE_NO_PAY;
                case 2:
                case 3:
                case 8:
                case 12:
                    return TYPE_GENERAL1;
                case 4:
                case 11:
                    return TYPE_GENERAL2;
                case 6:
                case 7:
                    return TYPE_GENERAL3;
                default:
                    return orderBean.getOutStatus();
            }
        }
        // A null item gives view type 0, which also ends up with the General1 layout.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        OrderBaseViewHolder viewHolder;
        switch (viewType) {
            case TYPE_NO_PAY:
                OrderNoPayViewHolder orderNoPayViewHolder = new OrderNoPayViewHolder(ViewInflater.inflate(parent, R.layout.item_order_nopay_layout, parent, false));
                viewHolder = orderNoPayViewHolder;
                // The shared timer map must be attached here, before any bind, because
                // OrderNoPayViewHolder writes into it when it starts a countdown.
                orderNoPayViewHolder.setCountDownTimers(countDownTimers);
                break;
            case TYPE_GENERAL1:
                viewHolder = new OrderGeneral1ViewHolder(ViewInflater.inflate(parent, R.layout.item_order_general1_layout, parent, false));
                break;
            case TYPE_GENERAL2:
                viewHolder = new OrderGeneral2ViewHolder(ViewInflater.inflate(parent, R.layout.item_order_general2_layout, parent, false));
                break;
            case TYPE_GENERAL3:
                viewHolder = new OrderGeneral3ViewHolder(ViewInflater.inflate(parent, R.layout.item_order_general3_layout, parent, false));
                break;
            default:
                viewHolder = new OrderGeneral1ViewHolder(ViewInflater.inflate(parent, R.layout.item_order_general1_layout, parent, false));
                break;
        }

        viewHolder.setClickListener(this::dispatchItemClick);
        return viewHolder;
    }

    /**
     * Cancels every stored timer but leaves the entries in the map.
     */
    public void cancelAllTimers() {
        if (countDownTimers == null)
            return;
        for (int i = 0, length = countDownTimers.size(); i < length; i++) {
            CountDownTimer cdt = countDownTimers.get(countDownTimers.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    @Override
    public void onBindDataViewHolder(@NonNull final OrderBaseViewHolder holder, int position, int payloadIndex, @NonNull List<Object> payloadList) {
        // The item is looked up by payloadIndex, not by position. A null item leaves the holder
        // unbound.
        OrderBean item = getItem(payloadIndex);
        if (item == null) {
            return;
        }
        try {
            holder.bind(item, payloadIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
