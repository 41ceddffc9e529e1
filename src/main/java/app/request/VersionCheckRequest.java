/*
 * Checks for an app version update and decodes a CheckVersionBean from the envelope.
 * onRequestError is overridden with an empty body, so failures end quietly here.
 */
package app.request;

import com.ixrorel.wishare.beans.CheckVersionBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import app.network3.NameValuePair;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 检查版本
 */
public class VersionCheckRequest extends NetworkRequest<CheckVersionBean> {


    /**
     * The empty body replaces the inherited error handling, so a failed check gets no reaction
     * from this class.
     */
    @Override
    public void onRequestError(List<NameValuePair> header, List<NameValuePair> patch, Throwable e) {

    }

    @Override
    public String getPath() {
        return "/app/version/checkVersion";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Unlike PluginVersionRequest, the payload here is a single bean rather than a
        // ResponseDataBean wrapper.
        Type bodyType = new TypeToken<ResponseBean<CheckVersionBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }

}
