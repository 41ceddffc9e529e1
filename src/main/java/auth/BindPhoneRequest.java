/*
 * Binds a new mobile number using an SMS code and stores the reply, parsed by GsonHolder's Gson as
 * a ResponseBean of MemberBean, in the inherited response field.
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
 * 绑定（或更换为）新手机号，返回绑定后的用户
 */
public class BindPhoneRequest extends NetworkRequest<MemberBean> {

    @Override
    public String getPath() {
        return "/user/secure/bindNewPhone";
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
        // The values reach addParam as given, under the server keys mobile and smsCode; nothing
        // here checks their format.
        addParam("mobile", phoneNumber);
        addParam("smsCode", smsCode);
    }
}
