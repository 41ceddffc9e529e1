/*
 * Calls the product shareBargin endpoint and parses the reply into a ResponseBean of ShareInfo
 * with GsonHolder's Gson.
 */
package app.request;

import api.model.ResponseBean;
import app.bean.ShareInfo;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

public class ProductShareBargainRequest extends NetworkRequest<ShareInfo> {
    @Override
    public String getPath() {
        return "/wr/product/shareBargin";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ShareInfo>>() {
        }.getType();
        // An empty body makes fromJson return null, leaving response null.
        response = GsonHolder.getGson().fromJson(reader, type);
    }
}
