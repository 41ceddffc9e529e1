/*
 * One page of list results with its paging metadata: the items, limit, count, total, a long cursor
 * and a hasMore flag, each mapped from the JSON key of the same name. Primitive fields keep their
 * defaults (0 or false) when their key is absent.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseDataBean<T> {

    @SerializedName("list")
    public List<T> list;
    @SerializedName("limit")
    public int limit;
    @SerializedName("count")
    public int count;
    @SerializedName("total")
    public int total;
    /**
     * The cursor is a long while the other counters are int, so cursor values beyond the int range
     * survive parsing.
     */
    @SerializedName("cursor")
    public long cursor;
    @SerializedName("hasMore")
    public boolean hasMore;

    public int getCount() {
        return count;
    }

    public long getCursor() {
        return cursor;
    }

    public int getLimit() {
        return limit;
    }

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Leaves out cursor and hasMore, so log output does not show the paging position.
     */
    @Override
    public String toString() {
        return "ResponseDataBean{" +
                "list=" + list +
                ", limit=" + limit +
                ", count=" + count +
                ", total=" + total +
                '}';
    }
}
