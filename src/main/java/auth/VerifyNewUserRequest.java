/*
 * Checks a mobile number and SMS code on the new-user path and stores the reply, parsed by
 * GsonHolder's Gson as a ResponseBean of MemberBean, in the inherited response field.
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
 * 验证新用户：手机号 + 短信验证码，未注册的号码注册后登录
 */
public class VerifyNewUserRequest extends NetworkRequest<MemberBean> {

    @Override
    public String getPath() {
        return "/user/login/verifyNewUser";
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
        // Same keys as the login request, mobile and smsCode, and the values pass to addParam
        // without checks.
        addParam("mobile", phoneNumber);
        addParam("smsCode", smsCode);
    }
}
