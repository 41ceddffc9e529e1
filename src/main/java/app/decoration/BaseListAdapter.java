/*
 * Keeps the adapter's backing list of items and its click listeners, and leaves view creation and
 * binding to subclasses. Every add method creates a synchronized ArrayList on first use, so the
 * list may start out null. The read and remove methods treat a null list as empty. None of these
 * methods notifies the RecyclerView, so callers must call the matching notify method after
 * changing data.
 */
package app.decoration;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 基础列表Adapter，提供数据管理及封装
 */
public abstract class BaseListAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and possibly null; setItems stores the caller's list itself, so later changes to that
     * list show up here.
     */
    public List<M> items;

    /**
     * Set by either listener setter; subclasses use it to turn a clicked holder into an adapter
     * position.
     */
    public RecyclerView recyclerView;
    public OnItemClickListener itemLongClickListener, itemClickListener;

    /**
     * 在某一位置添加数据
     *
     * @param index 位置
     * @param item  要添加的数据
     */
    public void addItemAt(int index, M item) {
        if (items == null) {
            items = Collections.synchronizedList(new ArrayList<M>());
        }
        // Unlike removeItemAt and setItem, there is no bounds check here: an index outside 0..size
        // throws IndexOutOfBoundsException.
        items.add(index, item);
    }

    public void addItem(M item) {
        if (items == null) {
            items = Collections.synchronizedList(new ArrayList<M>());
        }
        items.add(item);
    }

    public void addItems(M... is) {
        if (is == null)
            return;
        if (items == null) {
            items = Collections.synchronizedList(new ArrayList<M>());
        }
        // Called with no arguments, this adds an empty list and changes nothing.
        addAllItems(Arrays.asList(is));
    }

    public void addAllItems(Collection<? extends M> items) {
        if (items == null)
            return;
        if (this.items == null) {
            this.items = Collections.synchronizedList(new ArrayList<M>());
        }
        this.items.addAll(items);
    }

    /**
     * clear all items
     */
    public void clearItems() {
        if (items == null) {
            return;
        }
        items.clear();
    }

    public void removeItemAt(int index) {
        if (items == null) {
            return;
        }
        // Out-of-range indexes are ignored silently rather than throwing.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    public void removeItem(M item) {
        if (items == null) {
            return;
        }
        // Removes only the first element equal to item, compared by equals.
        items.remove(item);
    }

    /**
     * 设置元素
     *
     * @param index 位置
     * @param item  元素
     */
    public void setItem(int index, M item) {
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        items.set(index, item);
    }


    public void setItemClickListener(RecyclerView recyclerView, OnItemClickListener itemClickListener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(RecyclerView recyclerView, OnItemClickListener itemLongClickListener) {
        this.recyclerView = recyclerView;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 获得弟几个数据
     *
     * @param index 第几个数据
     */
    public M getItem(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public List<M> getItems() {
        return items;
    }

    public void setItems(List<M> items) {
        this.items = items;
    }
}
