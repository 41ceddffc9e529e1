/*
 * Calls the bargainUser getFirst endpoint and parses the reply into a ResponseBean wrapping one
 * BargainFirstBean, which is stored in the inherited response field.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.beans.BargainFirstBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

public class BargainFirstRequest extends NetworkRequest<BargainFirstBean> {
    @Override
    public String getPath() {
        return "/wr/bargainUser/getFirst";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<BargainFirstBean>>() {
        }.getType();
        // Uses the shared Gson from GsonHolder; an empty body makes fromJson return null, so
        // response is null too.
        response = GsonHolder
                .getGson()
                .fromJson(reader, type);
    }
}
