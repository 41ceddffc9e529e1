/*
 * Request for the user's own invite code, parsed into a ResponseBean of InviteInfo.
 */
package request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import app.bean.InviteInfo;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取自己的邀请码
 */
public class FetchInviteCodeRequest extends NetworkRequest<InviteInfo> {

    @Override
    public String getPath() {
        return "/user/invite/fetch";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise lose, so Gson builds an InviteInfo instead of a map.
        Type bodyType = new TypeToken<ResponseBean<InviteInfo>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
