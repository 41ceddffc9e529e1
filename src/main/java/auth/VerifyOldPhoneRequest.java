/*
 * Checks the current phone's SMS code before a number change; with the raw ResponseBean type, Gson
 * reads the data field as plain JSON maps and lists.
 */
package auth;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 更换手机号前验证原手机号（参数 smsCode）
 */
public class VerifyOldPhoneRequest extends NetworkRequest<ResponseBean> {

    @Override
    public String getPath() {
        // No setter is declared, so the caller adds smsCode through the inherited parameter
        // methods.
        return "/user/secure/verifyOldPhone";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type bodyType = new TypeToken<ResponseBean>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
