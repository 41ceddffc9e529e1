/*
 * Subclasses supply the path and parse the body into response. HttpManager reads getUrl,
 * getHeaders and getParams, sends the call, and invokes the start, end and error hooks around it.
 * It then calls onComplete, which routes the ResponseBean to the callback. One instance carries
 * the state of one call: params accumulate, and response keeps the result of the last parse.
 */
package api;

import com.google.gson.Gson;

import api.model.ResponseBean;
import app.network3.HttpConstants;
import app.network3.HttpHeaderBuilder;
import app.network3.NameValuePair;
import json.GsonHolder;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Base of every API call: url, params and headers going out, the parsed ResponseBean coming back,
 * and the callback it is handed to.
 */
public abstract class ApiRequest<T> {

    /**
     * Shared by all requests, so every subclass parses with the same Gson configuration.
     */
    public static Gson gson = GsonHolder.getGson();

    /**
     * Stays null when sending or parsing fails, and dispatch then reports an error instead of a
     * success.
     */
    public ResponseBean<T> response;

    public RequestCallback<T> callback;

    /**
     * Given back to the callback's onComplete before the result.
     */
    public boolean refresh;

    /**
     * Sent in insertion order; a name may repeat, because addParam never replaces an existing
     * pair.
     */
    public List<NameValuePair> params = new ArrayList<>();

    public ApiRequest() {
    }

    public ApiRequest(boolean refresh) {
        this.refresh = refresh;
    }

    public ApiRequest(boolean refresh, RequestCallback<T> callback) {
        this.refresh = refresh;
        this.callback = callback;
    }

    public ApiRequest(RequestCallback<T> callback) {
        this.callback = callback;
    }

    public abstract String getPath();

    public abstract void parseResponse(Reader reader) throws Exception;

    public void parseResponse(Response response) throws Exception {
        // OkHttp decodes the body with the charset given in its Content-Type header, and uses
        // UTF-8 when none is given.
        parseResponse(response.body().charStream());
    }

    public String getBaseUrl() {
        return HttpConstants.scheme;
    }

    public String getHost() {
        return HttpConstants.host;
    }

    public String getUrl() {
        return getBaseUrl() + getHost() + getPath();
    }

    public void addParam(String name, String value) {
        params.add(new NameValuePair(name, value));
    }

    public void setParams(Map<String, String> params) {
        // Drops any params added earlier, then copies the map in its iteration order.
        this.params.clear();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addParam(entry.getKey(), entry.getValue());
        }
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public List<NameValuePair> getHeaders() {
        // Built anew on each call, so the device-info header reflects the access token current at
        // send time.
        return new HttpHeaderBuilder().buildHeaders(this);
    }

    public ResponseBean<T> getResponse() {
        return response;
    }

    /**
     * 读取全部响应内容
     */
    public String reader(Reader reader) throws IOException {
        // Reads in chunks of 1024 chars until read returns -1, and leaves closing the reader to
        // the caller.
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[1024];
        int len;
        while ((len = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, len);
        }
        return builder.toString();
    }

    public void onRequestStart() {
    }

    public void onRequestEnd() {
    }

    public void onRequestError(List<NameValuePair> header, List<NameValuePair> params, Throwable throwable) {
    }

    /**
     * Hands the result to the callback in the calling thread (the main thread for the asynchronous
     * calls): onComplete with the constructor flag first, then onSuccess for result 1 and onError
     * otherwise.
     */
    public void onComplete() throws Exception {
        if (callback != null) {
            dispatch(callback);
        }
    }

    public void dispatch(RequestCallback<T> requestCallback) {
        requestCallback.onComplete(refresh);
        // A missing parse result counts as a failure, with code -1 and a fixed message.
        if (response == null) {
            requestCallback.onError(-1, "服务器接口异常");
        } else if (response.getResult() == 1) {
            requestCallback.onSuccess(response.getData());
        } else {
            requestCallback.onError(response.getResult(), response.getMsg());
        }
    }

    public interface RequestCallback<T> {
        void onSuccess(T data);

        void onError(int code, String msg);

        void onComplete(boolean refresh);
    }
}
