/*
 * Request for the invite code the user already entered; the data stays untyped.
 */
package request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取已填写的邀请码，还没有填写时返回错误
 */
public class LoadInviteCodeRequest extends NetworkRequest<Object> {

    @Override
    public String getPath() {
        return "/user/invite/load";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // With Object as the data type, Gson returns the JSON data as maps, lists, strings,
        // doubles or booleans.
        Type bodyType = new TypeToken<ResponseBean<Object>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
