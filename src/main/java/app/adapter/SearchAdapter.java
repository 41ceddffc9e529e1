/*
 * Shows search results of mixed kinds as one list of rows, each with an avatar, a name and a
 * description. Each GenericItem carries a numeric code that tells which bean class its data holds.
 * bindSearchItem casts the data to that class and pulls out the cover URL, name and description.
 * onBindDataViewHolder only guards against a null item and then delegates.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.CelebrityBean;
import com.ixrorel.wishare.beans.IndexHtmlBean;
import com.ixrorel.wishare.beans.IndexMysteryBean;
import com.ixrorel.wishare.beans.ShopBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.bean.GenericItem;
import ui.base.LoadMoreAdapter;

/**
 * 搜索结果列表
 */
public class SearchAdapter extends LoadMoreAdapter<GenericItem, SearchAdapter.SearchViewHolder> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int position) {
        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_item, parent, false));
    }

    /**
     * Codes map to bean classes: 20001 is IndexHtmlBean; 20002 and 20005 are CelebrityBean; 20004
     * is IndexMysteryBean; 21002 and 21006 are ShopBean. Any other code leaves all three values
     * null, and they are still written to the views. The data must match its code, or the cast
     * throws ClassCastException.
     */
    public final void bindSearchItem(SearchViewHolder holder, GenericItem item) {
        String name = null;
        String desc = null;
        String cover = null;
        switch (item.getCode()) {
            case 20001:
                IndexHtmlBean bean = (IndexHtmlBean) item.getData();
                // A bean without a cover keeps cover null rather than dereferencing it.
                if (bean.getCover() != null) {
                    cover = bean.getCover().getUrl();
                }
                name = bean.getProductName();
                desc = bean.getBriefIntroduction();
                break;
            case 20002:
            case 20005:
                CelebrityBean bean1 = (CelebrityBean) item.getData();
                if (bean1.getCovers() != null) {
                    cover = bean1.getCovers().getUrl();
                }
                name = bean1.getName();
                desc = bean1.getIntroduction();
                break;
            case 20004:
                // This assignment compiles only because an IndexMysteryBean can be held as a
                // CelebrityBean, so the same getters apply. The cast still requires the data to be
                // an IndexMysteryBean.
                CelebrityBean bean2 = (IndexMysteryBean) item.getData();
                if (bean2.getCovers() != null) {
                    cover = bean2.getCovers().getUrl();
                }
                name = bean2.getName();
                desc = bean2.getIntroduction();
                break;
            case 21002:
            case 21006:
                ShopBean bean3 = (ShopBean) item.getData();
                if (bean3.getCovers() != null) {
                    cover = bean3.getCovers().getUrl();
                }
                name = bean3.getName();
                desc = bean3.getBriefIntroduction();
            default:

        }
        // All three views are set on every bind, so a reused holder never keeps the previous
        // result's image or text.
        holder.avatar.setImageURI(cover);
        holder.nameView.setText(name);
        holder.descView.setText(desc);
    }

    @Override
    public void onBindDataViewHolder(@NonNull SearchViewHolder holder, int position, int relativePosition, @NonNull List<Object> payloads) {
        GenericItem item = getItem(relativePosition);
        if (item == null) {
            return;
        }
        bindSearchItem(holder, item);
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameView;
        public TextView descView;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
            // Tapping anywhere in the row dispatches index 0 with the row view.
            itemView.setOnClickListener(v -> dispatchItemClick(0, this, itemView));
        }
    }
}
