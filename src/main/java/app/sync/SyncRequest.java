/*
 * Builds the sync request: getPath names its endpoint, and parseResponse reads the reply into the
 * inherited response field.
 */
package app.sync;

import com.google.gson.JsonObject;

import api.ApiRequest;
import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 同步：登录用户每天一次
 */
public class SyncRequest extends NetworkRequest<JsonObject> {

    @Override
    public String getPath() {
        return "/app/sync/sync";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson parses the body's
        // data as a JsonObject.
        Type bodyType = new TypeToken<ResponseBean<JsonObject>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
