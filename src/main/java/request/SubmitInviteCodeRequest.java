/*
 * Submits an invite code; the response data is only parsed as untyped JSON.
 */
package request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 填写邀请码（code）
 */
public class SubmitInviteCodeRequest extends NetworkRequest<Object> {

    @Override
    public String getPath() {
        return "/user/invite/submit";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The result replaces any earlier response and is parsed with the shared Gson; a malformed
        // body throws to the caller.
        Type bodyType = new TypeToken<ResponseBean<Object>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
