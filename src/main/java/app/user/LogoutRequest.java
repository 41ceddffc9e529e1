/*
 * Ends the server session and keeps the reply, parsed with the shared ApiRequest Gson as a
 * ResponseBean of Boolean, in the inherited response field.
 */
package app.user;

import java.io.Reader;
import java.lang.reflect.Type;

import api.ApiRequest;
import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;

/**
 * 退出登录：结束服务器上的会话
 */
public class LogoutRequest extends NetworkRequest<Boolean> {

    @Override
    public String getPath() {
        return "/user/login/logout";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The anonymous subclass keeps the generic type for Gson.
        Type type = new TypeToken<ResponseBean<Boolean>>() {
        }.getType();
        response = ApiRequest.gson.fromJson(reader, type);
    }
}
