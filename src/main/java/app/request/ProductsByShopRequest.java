/*
 * Fetches a shop's products and parses the reply into a ResponseBean of a ProductBean list through
 * the Gson held on ApiRequest.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.beans.ProductBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取店铺商品列表
 */

public class ProductsByShopRequest extends NetworkRequest<List<ProductBean>> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<List<ProductBean>>>() {
        }.getType();
        // Gson fills the list in JSON array order; a null data field leaves it null.
        response = ApiRequest.gson
                .fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/product/getProductsByShopId";
    }
}
