/*
 * Reports a product share and keeps the untyped envelope as the result, decoded with
 * ApiRequest.gson.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 分享商品
 * */
public class ProductShareRequest extends NetworkRequest<ResponseBean> {


    @Override
    public String getPath() {
        return "/wr/product/shareProduct";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The raw ResponseBean type gives Gson no payload class, so any data the reply holds is
        // not mapped to a bean.
        Type bodyType = new TypeToken<ResponseBean>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
