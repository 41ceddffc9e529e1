/*
 * Singleton state for the home filter, plus the two requests that use it. The factor ids and price
 * range set through select, unselect and setPriceRange are read on every requestIndexList call, so
 * a change applies from the next page request on. loadSorts handles the channel list and its local
 * cache, independent of the selection.
 */
package manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import api.ApiRequest;
import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.bean.FactorGroup;
import app.bean.GenericItem;
import app.bean.IndexSortItem;
import app.network3.HttpManager;
import app.request.ChannelListRequest;
import app.request.ChannelProductListRequest;
import io.reactivex.disposables.Disposable;

/**
 * 首页筛选：频道列表、频道内容分页，以及筛选面板选中的条件（因子 id 和价格区间）。
 * The filter groups are fetched once by the filter panel and kept here for later openings; the
 * selection narrows every channel's feed until it is reset.
 */
public class FilterManager {

    public static FilterManager instance = new FilterManager();

    /**
     * getFilterGroups returns this list itself, not a copy, so changes made by callers are kept
     * here.
     */
    public List<FactorGroup> filterGroups = new ArrayList<>();
    /**
     * Keeps insertion order, which sets the order of factorIds; adding an id twice has no effect.
     */
    public Set<String> selectedFactors = new LinkedHashSet<>();
    /**
     * 0 means no bound; both start at 0.
     */
    public int minPrice, maxPrice;

    public static FilterManager getInstance() {
        return instance;
    }

    public List<FactorGroup> getFilterGroups() {
        return filterGroups;
    }

    public boolean isSelected(String factorId) {
        return selectedFactors.contains(factorId);
    }

    public void select(String factorId) {
        selectedFactors.add(factorId);
    }

    public void unselect(String factorId) {
        selectedFactors.remove(factorId);
    }

    /**
     * 价格区间，0 表示不限
     */
    public void setPriceRange(int minPrice, int maxPrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    /**
     * @return {最低价, 最高价}
     */
    public int[] getPriceRange() {
        // A new array is built on each call, so changing it does not change the stored range.
        return new int[]{minPrice, maxPrice};
    }

    /**
     * Clears the selection and the price range; the groups stay.
     */
    public void reset() {
        selectedFactors.clear();
        setPriceRange(0, 0);
    }

    /**
     * 是否有筛选条件
     */
    public boolean isActive() {
        // Example: no factors with a range of (0, 200) is active; after reset it is not.
        return !selectedFactors.isEmpty() || minPrice > 0 || maxPrice > 0;
    }

    /**
     * 加载频道列表
     *
     * @param useCache the list last cached by ChannelListRequest stands in when the request fails
     * @param request  false when the list was already requested (and cached) before: the cached
     *                 list is delivered at once, and null is returned; with no cache it is requested
     */
    public Disposable loadSorts(ApiRequest.RequestCallback<IndexSortItem> callback, boolean useCache, boolean request) {
        ChannelListRequest channelListRequest = new ChannelListRequest();
        // The cache is read only when it may be used: as a fallback on error, or to skip the
        // request.
        ResponseBean<IndexSortItem> cached = useCache || !request ? channelListRequest.loadCachedChannelList() : null;
        // A cache counts only with result 1 and non-null data; anything else is treated as no
        // cache.
        boolean hasCache = cached != null && cached.getResult() == 1 && cached.getData() != null;
        // With request false and a cache present, the cache is delivered now and null is returned,
        // so callers must allow a null Disposable; in every other case the network is used.
        if (hasCache && !request) {
            channelListRequest.response = cached;
            channelListRequest.dispatch(callback);
            return null;
        }
        channelListRequest.callback = new ApiRequest.RequestCallback<IndexSortItem>() {
            @Override
            public void onSuccess(IndexSortItem data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                // Example: with useCache true, a cache present and a network error, the callback
                // gets onSuccess with the cached data and onError is never called. With useCache
                // false, the error passes through.
                if (useCache && hasCache) {
                    callback.onSuccess(cached.getData());
                } else {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onComplete(boolean refresh) {
                callback.onComplete(refresh);
            }
        };
        // The returned Disposable cancels the request; onComplete is forwarded unchanged.
        return HttpManager.getInstance().subscribeRequestOnIo(channelListRequest);
    }

    /**
     * 加载频道内容，带上当前筛选条件
     *
     * @param isRefresh handed back to the callback's onComplete before the page: true when the page
     *                  replaces the list, false when it is appended
     * @param page      1-based
     */
    public Disposable requestIndexList(ApiRequest.RequestCallback<ResponseDataBean<GenericItem>> callback,
                                       boolean isRefresh, int page, String channelId) {
        ChannelProductListRequest request = new ChannelProductListRequest(isRefresh);
        request.addParam("channelId", channelId);
        request.addParam("page", String.valueOf(page));
        if (!selectedFactors.isEmpty()) {
            // Example: select("3") then select("7") sends factorIds=3,7.
            request.addParam("factorIds", TextUtils.join(",", selectedFactors));
        }
        // Example: setPriceRange(100, 0) sends only minPrice=100.
        if (minPrice > 0) {
            request.addParam("minPrice", String.valueOf(minPrice));
        }
        if (maxPrice > 0) {
            request.addParam("maxPrice", String.valueOf(maxPrice));
        }
        request.callback = callback;
        return HttpManager.getInstance().subscribeRequestOnIo(request);
    }
}
