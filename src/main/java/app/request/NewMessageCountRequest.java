/*
 * Fetches new-message counts as a map from string keys to integers. onRequestError is overridden
 * with an empty body, so request errors are silenced here.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import app.network3.NameValuePair;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 获取新消息数量
 * */
public class NewMessageCountRequest extends NetworkRequest<Map<String, Integer>> {


    /**
     * This empty override replaces the inherited error handling, so a failure causes no action in
     * this class.
     */
    @Override
    public void onRequestError(List<NameValuePair> headers, List<NameValuePair> patch, Throwable e) {

    }

    @Override
    public String getPath() {
        return "/wr/message/queryNewMessage";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Spelling out Map<String, Integer> makes Gson produce Integer values rather than the
        // Double numbers it uses for untyped values.
        Type bodyType = new TypeToken<ResponseBean<Map<String, Integer>>>() {
        }.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
