/*
 * No-argument callback, invoked when a pull-to-refresh is triggered.
 */
package offset;

/**
 * 下拉刷新
 */
public interface OnRefreshListener {

    void onRefresh();
}
