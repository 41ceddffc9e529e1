/*
 * Calls the Crbt update endpoint with a Void payload type, so the result carries only the
 * envelope.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 彩铃更新
 * */
public class CrbtUpdateAckRequest extends NetworkRequest<Void> {


    @Override
    public String getPath() {
        return "/wr/mobileCrbt/update";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // It uses the same path as CrbtUpdateRequest; the two differ in payload type and in using
        // ApiRequest.gson.
        Type bodyType = new TypeToken<ResponseBean<Void>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
