/*
 * Nickname change request whose reply carries the updated member as a MemberBean.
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
 * 修改昵称（nickName），返回修改后的用户
 */
public class UpdateNickNameRequest extends NetworkRequest<MemberBean> {

    @Override
    public String getPath() {
        return "/user/info/updateNickName";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // TypeToken keeps the generic type despite erasure.
        Type bodyType = new TypeToken<ResponseBean<MemberBean>>() {}.getType();
        // The parsed ResponseBean replaces response; its result code is not checked here.
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
