/*
 * Gson bean with no setters; when the server omits the keys, list is null and show is false.
 */
package app.bean;

import com.ixrorel.wishare.beans.IndexSortBean;

import java.util.List;

/**
 * The home channel tabs, and whether the tab bar is shown.
 */
public class IndexSortItem {

    private boolean show;
    private List<IndexSortBean> list;

    public boolean isShow() {
        return show;
    }

    public List<IndexSortBean> getList() {
        return list;
    }
}
