/*
 * Checks plugin versions. parseResponse reads an envelope that wraps a ResponseDataBean of
 * PluginInfo, and onRequestError is overridden with an empty body so failures are dropped.
 */
package app.request;

import app.bean.PluginInfo;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.network3.NameValuePair;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 检查插件版本
 */
public class PluginVersionRequest extends NetworkRequest<ResponseDataBean<PluginInfo>> {


    /**
     * The empty body replaces the inherited handling, so nothing happens in this class when the
     * request fails.
     */
    @Override
    public void onRequestError(List<NameValuePair> headers, List<NameValuePair> patch, Throwable e) {

    }

    @Override
    public String getPath() {
        return "/app/version/checkPluginVersion";
    }

    @Override
    public void parseResponse(Reader reader) {
        // The token spans two lines but builds a single Type, nested as envelope, then
        // ResponseDataBean, then PluginInfo.
        Type bodyType = new TypeToken<ResponseBean<ResponseDataBean<PluginInfo>>>() {
        }.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }

}
