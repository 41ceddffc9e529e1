/*
 * Fetches shop product details, parsing the reply into a ResponseBean of CelebrityDetailedBean
 * with ApiRequest's Gson. The class is marked @Deprecated, so each use of it draws a compiler
 * warning.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取店铺商品详情
 */

@Deprecated
public class ShopProductInfoRequest extends NetworkRequest<CelebrityDetailedBean> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<CelebrityDetailedBean>>() {
        }.getType();
        // An empty body makes fromJson return null.
        response = ApiRequest.gson
                .fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/product/getShopProductInfo";
    }
}
