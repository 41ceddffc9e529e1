/*
 * Adds an optional header row and one footer row around the data rows; the footer shows either a
 * loading view or a no-more view. Rows run header, data, footer, and the count, type, bind and
 * click paths all shift positions by one when a header is set. Binding the loading row calls
 * loadMore, which asks the listener once until setHasMore or updateHasMore clears the loading
 * flag. Animated footer changes post their notify calls through a Handler.
 */
package app.decoration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.view.LoadingView;
import com.ixrorel.basic.recycler.view.NoMoreView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 支持加载更多的Adapter
 */
public abstract class LoadMoreAdapter<M, VH extends RecyclerView.ViewHolder> extends BaseListAdapter<M, RecyclerView.ViewHolder> {

    public final static long DEBOUNCE_INTERVAL = 500;

    // 是否有更多
    public boolean hasMore = false, noMore = false, loading = false;
    /**
     * Bound to the Looper of the thread that builds the adapter, which must have one; posted
     * footer notifications run on that thread.
     */
    public Handler handler = new Handler();
    public View lastClickedView;
    // 加载更多的监听
    @Nullable
    public OnLoadMoreListener loadMoreListener;

    // 头部
    @Nullable
    public View headerView;

    // 点击的时间记录
    public long lastClickTime = 0;

    /**
     * Row type codes. Data types come from getDataItemViewType and should avoid 1 to 3, which
     * create and bind treat as header, loading and no-more.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
        // 数据项
        int TYPE_ITEM = 0;
        // 头部
        int TYPE_HEADER = 1;
        // 加载项
        int TYPE_LOADING = 2;
        // 没有更多了
        int TYPE_NO_MORE = 3;
    }

    @Override
    public void setItemClickListener(RecyclerView recyclerView, OnItemClickListener itemClickListener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setItemLongClickListener(RecyclerView recyclerView, OnItemClickListener itemLongClickListener) {
        this.recyclerView = recyclerView;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // loading stays true even with no listener, until setHasMore or updateHasMore clears it,
        // so later binds of the loading row request nothing.
        if (loading) {
            return;
        }
        loading = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void dispatchItemClick(int action, final RecyclerView.ViewHolder holder, View v) {
        long now = System.currentTimeMillis();
        // 同一视图短时间内重复点击时忽略
        if (now - lastClickTime < DEBOUNCE_INTERVAL && v == lastClickedView) {
            return;
        }
        // Time and view are recorded before the listener checks, so even an unhandled click starts
        // the debounce window.
        lastClickTime = now;
        lastClickedView = v;
        if (this.recyclerView == null || itemClickListener == null) {
            return;
        }
        int position = this.recyclerView.getChildAdapterPosition(holder.itemView);
        // Converts the adapter position to a data index: with a header, adapter position 3 is
        // reported as 2.
        itemClickListener.onItemClick(action, v, headerView == null ? position : position - 1);
    }

    public void dispatchItemLongClick(int action, final RecyclerView.ViewHolder holder, View v) {
        if (this.recyclerView == null || itemLongClickListener == null) {
            return;
        }
        // Long clicks skip the debounce but report the same header-adjusted index as clicks.
        int position = this.recyclerView.getChildAdapterPosition(holder.itemView);
        itemLongClickListener.onItemClick(action, v, headerView == null ? position : position - 1);
    }

    /**
     * 设置是否有更多
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        this.loading = false;
    }

    @Override
    public int getItemCount() {
        int offset = 0;
        if (headerView != null) {
            offset = 1;
        }
        // With a header, 3 items and hasMore, the count is 3 + 1 + 1 = 5; the footer counts once
        // even when hasMore and noMore are both set.
        return getDataCount() + (hasMore || noMore ? 1 : 0) + offset;
    }

    @Override
    public final int getItemViewType(int position) {
        if (headerView != null) {
            if (position == 0) {
                return ItemType.TYPE_HEADER;
            }
            position--;
        }

        // 加载项
        if (hasMore && position == getDataCount()) {
            // Checked before noMore, so the loading footer wins when both flags are set.
            return ItemType.TYPE_LOADING;
        }

        // 没有更多项
        if (noMore && position == getDataCount()) {
            return ItemType.TYPE_NO_MORE;
        }

        return getDataItemViewType(position);

    }

    public int getDataItemViewType(int position) {
        return ItemType.TYPE_ITEM;
    }

    public synchronized void updateHasMore(final boolean hasMore, boolean animation) {
        boolean hasMoreChanged = this.hasMore != hasMore;
        // Without animation, or when nothing changes, only the flags move and nothing is notified.
        if (!animation || !hasMoreChanged) {
            this.hasMore = hasMore;
            this.loading = false;
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (hasMore) {
                    LoadMoreAdapter.this.hasMore = true;
                    // 插入加载更多条目
                    notifyDataSetChanged();
                    return;
                }

                // 移除加载更多条目
                if (noMore) notifyItemChanged(getItemCount() - 1); else notifyItemRemoved(getItemCount() - 1);
                // Cleared only after the notify above, so that call saw hasMore still true and
                // took getItemCount() - 1 as the footer. That row is changed into the no-more row
                // when noMore is set, and removed otherwise.
                LoadMoreAdapter.this.hasMore = false;
            }
        });

    }

    public void setNoMore(boolean noMore) {
        // Repeating the current value does nothing, so no duplicate notification is posted.
        if (this.noMore == noMore) {
            return;
        }
        this.noMore = noMore;
        // 往下插入
        if (noMore) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is already set, so the count includes the footer and its index is
                    // the last one.
                    notifyItemInserted(getItemCount() - 1);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is already cleared, so the count excludes the footer and the old
                    // footer index equals getItemCount(): with 3 data rows and no header, that is
                    // 3.
                    notifyItemRemoved(getItemCount());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        @ItemType int type = getItemViewType(position);
        switch (type) {
            case ItemType.TYPE_HEADER:
                break;
            case ItemType.TYPE_LOADING:
                // Binding the loading row is the trigger for loadMore.
                if (!loading) {
                    loadMore();
                }
                break;
            case ItemType.TYPE_NO_MORE:
                break;
            default:
                // The holder is cast unchecked to VH; the position passed on is header-adjusted
                // like the click index.
                onBindDataViewHolder((VH) holder,type, headerView == null ? position : position - 1, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @ItemType int viewType) {
        switch (viewType) {
            case ItemType.TYPE_HEADER:
                return new PlaceholderHolder(headerView);
            case ItemType.TYPE_LOADING:
                return new PlaceholderHolder(createLoadingView(parent));
            case ItemType.TYPE_NO_MORE:
                return new PlaceholderHolder(createNoMoreView(parent));
            default:
                return onCreateDataViewHolder(parent, viewType);
        }
    }

    public View createLoadingView(ViewGroup parent) {
        return new LoadingView(parent.getContext());
    }

    public View createNoMoreView(ViewGroup parent) {
        return new NoMoreView(parent.getContext());
    }

    /**
     * 被继承重写用于创建ViewHolder
     */
    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindDataViewHolder(@NonNull VH holder,int itemType, int position, @NonNull List<Object> payloads);

    /**
     * Does not notify; the row count shifts by one, so callers must refresh the list.
     */
    public void setHeaderView(@Nullable View headerView) {
        this.headerView = headerView;
    }

    public void setLoadMoreListener(@Nullable OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public List<M> getItems() {
        return items;
    }

    @Override
    public void setItems(List items) {
        this.items = items;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    /**
     * 占位用的ViewHolder
     */
    public class PlaceholderHolder extends RecyclerView.ViewHolder {
        public PlaceholderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
