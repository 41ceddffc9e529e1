/*
 * Reverses a dig action. It mirrors DigRequest: businessId, contentId and toUserId are set in the
 * constructor and posted to the unDig path.
 */
package app.comment;

import java.io.Reader;
import java.lang.reflect.Type;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

public class UndoDigRequest extends NetworkRequest<Object> {

    public UndoDigRequest(String businessId, String contentId, String toUserId) {
        addParam("businessId", businessId);
        addParam("contentId", contentId);
        addParam("toUserId", toUserId);
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The body is parsed with the shared GsonHolder instance into ResponseBean<Object>, so any
        // data payload becomes generic maps, lists or primitives.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/interaction/dig/unDig";
    }
}
