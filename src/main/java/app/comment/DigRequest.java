/*
 * Sends a dig action for a piece of content. Unlike the comment requests, it sets its parameters
 * in the constructor and takes businessId from the caller, so the request is complete as soon as
 * it is built.
 */
package app.comment;

import java.io.Reader;
import java.lang.reflect.Type;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

/**
 * 点赞
 */
public class DigRequest extends NetworkRequest<Object> {

    public DigRequest(String businessId, String contentId, String toUserId) {
        addParam("businessId", businessId);
        addParam("contentId", contentId);
        addParam("toUserId", toUserId);
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The data part is typed as Object, so Gson maps any payload to generic maps, lists or
        // primitives. Parsing uses the GsonHolder instance rather than ApiRequest.gson.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/interaction/dig/dig";
    }
}
