/*
 * Feeds a RecyclerView list of GenericItem rows and picks each row's layout and holder from the
 * item's code. getDataItemViewType maps a code to one of six view-type constants.
 * onCreateDataViewHolder turns that type into an IndexViewHolder from one of the factory methods
 * and routes the holder's clicks back to dispatchItemClick. onBindDataViewHolder then hands the
 * item at that position to the holder's bind.
 */
package app.index;

import androidx.annotation.NonNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.GenericItem;
import app.feed.holder.CelebrityBookHolder;
import app.feed.holder.CelebrityPriceHolder;
import app.feed.holder.IndexHtmlHolder;
import app.feed.holder.MysteryHolder;
import app.feed.holder.ShopBadgeHolder;
import app.feed.holder.ShopHolder;

import com.ixrorel.wishare.R;

import java.util.List;

import ui.base.LoadMoreAdapter;

public class IndexAdapter extends LoadMoreAdapter<GenericItem, IndexViewHolder> {

    /**
     * The values run from 257 to 263 and skip 259. Inside this adapter they are the keys of both
     * switch statements, so a new type needs a distinct value and a case in each switch.
     */
    public static final int TYPE_NORMAL = 257;
    public static final int TYPE_GOODS = 258;
    public static final int TYPE_GOODS_ALT = 260;
    public static final int TYPE_NORMAL_ALT = 261;
    public static final int TYPE_SHOP = 262;
    public static final int TYPE_SHOP_ALT = 263;

    @Override
    public int getDataItemViewType(int position) {
        GenericItem item = getItem(position);
        // A null item, or any code not listed below, gives type 0. onCreateDataViewHolder has no
        // case for 0, so its default branch builds a goods card holder.
        if (item == null) {
            return 0;
        }
        // Codes 21002 and 21005 both map to TYPE_SHOP. For example, an item with code 20004 gets
        // TYPE_GOODS_ALT (260) and is later shown by a MysteryHolder in the item_index_commodity
        // layout.
        switch (item.getCode()) {
            case 20001:
                return TYPE_NORMAL;
            case 20002:
                return TYPE_GOODS;
            case 20004:
                return TYPE_GOODS_ALT;
            case 20005:
                return TYPE_NORMAL_ALT;
            case 21002:
            case 21005:
                return TYPE_SHOP;
            case 21006:
                return TYPE_SHOP_ALT;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        IndexViewHolder holder;
        switch (viewType) {
            case TYPE_NORMAL:
                holder = createNormalHolder(parent);
                break;
            case TYPE_NORMAL_ALT:
                holder = createCompactHolder(parent);
                break;
            case TYPE_GOODS:
                holder = createGoodsCardHolder(parent);
                break;
            case TYPE_GOODS_ALT:
                holder = createGoodsHolder(parent);
                break;
            case TYPE_SHOP:
                holder = createShopCardHolder(parent);
                break;
            case TYPE_SHOP_ALT:
                holder = createShopHolder(parent);
                break;
            // The default branch means holder is never null, so setClickListener below also runs
            // for type 0 and for any unknown type.
            default:
                holder = createGoodsCardHolder(parent);
                break;
        }
        // Every holder forwards its clicks to this adapter's dispatchItemClick, which passes them
        // on to the LoadMoreAdapter base.
        holder.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecyclerView.ViewHolder holder, View view) {
                dispatchItemClick(position, holder, view);
            }
        });
        return holder;
    }


    /**
     * Each factory inflates with attachToRoot false, so that the RecyclerView adds the view
     * itself. It then sets width to match_parent (-1) and height to wrap_content (-2). Normal and
     * compact rows share item_index_normal, goods rows share item_index_commodity and shop rows
     * share item_index_shop; each pair differs only in the holder class.
     */
    public final IndexViewHolder createCompactHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_normal, parent, false);
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new CelebrityBookHolder(root);
    }

    public final IndexViewHolder createNormalHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_normal, parent, false);
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new IndexHtmlHolder(root);
    }

    public final IndexViewHolder createGoodsHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_commodity, parent, false);
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new MysteryHolder(root);
    }

    public final IndexViewHolder createGoodsCardHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_commodity, parent, false);
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new CelebrityPriceHolder(root);
    }

    public final IndexViewHolder createShopHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_shop, parent, false);
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new ShopHolder(root);
    }

    public final IndexViewHolder createShopCardHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_shop, parent, false);
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new ShopBadgeHolder(root);
    }

    @Override
    public void onBindDataViewHolder(@NonNull IndexViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        GenericItem item = getItem(position);
        // A null item leaves the recycled holder showing its previous content. An exception thrown
        // by bind is printed and not rethrown, so one failing row does not pass the exception up
        // to the RecyclerView.
        if (item == null) {
            return;
        }
        try {
            holder.bind(item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchItemClick(int position, RecyclerView.ViewHolder holder, View view) {
        // Passes the click to the base implementation unchanged.
        super.dispatchItemClick(position, holder, view);
    }

}
