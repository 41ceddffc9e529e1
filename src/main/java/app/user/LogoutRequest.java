package app.user;

import java.io.Reader;
import java.lang.reflect.Type;

import api.ApiRequest;
import api.model.ResponseBean;
import app.network2.NetworkRequest;
import reflect.TypeCapture;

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
        Type type = new TypeCapture<ResponseBean<Boolean>>() {
        }.type;
        response = ApiRequest.gson.fromJson(reader, type);
    }
}
