/*
 * Loads the agent user's statistics, parsing the reply envelope into an AgentStats payload with
 * the GsonHolder instance.
 */
package app.request;

import app.bean.AgentStats;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取代理用户信息
 * */
public class AgentUserRequest extends NetworkRequest<AgentStats> {


    @Override
    public String getPath() {
        return "/wr/agentUser/get";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The AgentStats type here has to stay in step with the class type argument so that
        // response holds the right payload.
        Type bodyType = new TypeToken<ResponseBean<AgentStats>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
