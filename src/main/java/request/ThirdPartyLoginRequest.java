/*
 * WeChat login request that returns the logged-in member as a ResponseBean of MemberBean.
 */
package request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.library.bean.MemberBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 第三方（微信）登录：uid、mobile、openId、nick、type、token、gender、headface
 */
public class ThirdPartyLoginRequest extends NetworkRequest<MemberBean> {

    @Override
    public String getPath() {
        return "/user/login/thirdPartyLogin";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // TypeToken keeps MemberBean inside ResponseBean despite erasure, so data deserializes as
        // a MemberBean, not a map.
        Type bodyType = new TypeToken<ResponseBean<MemberBean>>() {}.getType();
        // Parsed with the shared plain Gson, so no custom adapters apply.
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
