/*
 * Single-method callback with no arguments; the caller decides when to fire it.
 */
package app.decoration;

public interface OnLoadMoreListener {

    void onLoadMore();
}
