/*
 * Loads the channel list from the server and keeps the raw JSON of the last successful reply in
 * AppPrefs. Later, loadCachedChannelList rebuilds the same ResponseBean of IndexSortItem from it
 * through the shared parseChannelList.
 */
package app.request;

import api.model.ResponseBean;
import app.bean.IndexSortItem;
import app.network2.NetworkRequest;
import app.prefs.AppPrefs;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取频道列表
 */

public class ChannelListRequest extends NetworkRequest<IndexSortItem> {
    public final static String CACHE_KEY = "cache_creak_sort";


    @Override
    public String getPath() {
        return "/wr/channel/getChannelList";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The body is read into a string first because it is needed twice: once to parse and once
        // to cache.
        String jsonString = reader(reader);
        response = parseChannelList(jsonString);
        // 结果成功时缓存原始 JSON
        if (response != null && response.getResult() == 1) {
            // Any other result, or a null parse, keeps the previously cached JSON in place.
            AppPrefs.getInstance().putString2(CACHE_KEY, jsonString);
        }
    }

    public final ResponseBean<IndexSortItem> parseChannelList(String jsonString) {
        Type type = new TypeToken<ResponseBean<IndexSortItem>>() {
        }.getType();
        return ApiRequest.gson
                .fromJson(jsonString, type);
    }

    public ResponseBean<IndexSortItem> loadCachedChannelList() {
        try {
            // With nothing cached, the default "{}" parses to a bean with default fields, not
            // null; null comes back only when parsing throws.
            return parseChannelList(AppPrefs.getInstance().getString(CACHE_KEY, "{}"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
