/*
 * Fetches paged profit data for an agent's members. The reply envelope wraps a ResponseDataBean
 * around a PagedResult of AgentMember, and the constructor passes the login requirement to
 * NetworkRequest.
 */
package app.request;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.bean.AgentMember;
import app.bean.PagedResult;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 成员分润
 * */
public class AgentProfitRequest extends NetworkRequest<ResponseDataBean<PagedResult<AgentMember>>> {


    @Override
    public String getPath() {
        return "/wr/agentUser/getUserProfit";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // All three nested levels must match the class type argument, because the inherited
        // response field is typed from it.
        Type bodyType = new TypeToken<ResponseBean<ResponseDataBean<PagedResult<AgentMember>>>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }

    public AgentProfitRequest(boolean needLogin) {
        super(needLogin);
    }
}
