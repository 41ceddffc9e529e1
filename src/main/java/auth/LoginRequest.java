/*
 * Logs in with a mobile number and SMS code and stores the reply, parsed by GsonHolder's Gson as a
 * ResponseBean of MemberBean, in the inherited response field.
 */
package auth;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.library.bean.MemberBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 手机号 + 短信验证码登录
 */
public class LoginRequest extends NetworkRequest<MemberBean> {

    @Override
    public String getPath() {
        return "/user/login/smsLogin";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type bodyType = new TypeToken<ResponseBean<MemberBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }

    /**
     * 设置手机号和验证码
     */
    public void setPhoneAndCode(String phoneNumber, String smsCode) {
        // Both values have to be set before the request is sent; they pass to addParam under the
        // keys mobile and smsCode without checks.
        addParam("mobile", phoneNumber);
        addParam("smsCode", smsCode);
    }
}
