/*
 * Checks an agent account password. The parsed result is the server envelope alone, with no typed
 * payload.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 验证代理账号密码
 * */
public class AgentPasswordValidateRequest extends NetworkRequest<ResponseBean> {


    @Override
    public String getPath() {
        return "/wr/agentUser/validatePassword";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The raw ResponseBean type gives Gson no payload class, so any data in the reply is not
        // mapped to a bean.
        Type bodyType = new TypeToken<ResponseBean>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
