/*
 * Fetches the products that belong to one order as a List of ProductBean, decoded with
 * ApiRequest.gson.
 */
package app.request;

import com.ixrorel.wishare.beans.ProductBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 订单对应的商品列表
 * */
public class OrderProductsRequest extends NetworkRequest<List<ProductBean>> {

    @Override
    public String getPath() {
        return "/wr/product/getProductsByOrderId";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The element type is spelled out so Gson builds ProductBean objects; a raw List would
        // give generic maps instead.
        Type bodyType = new TypeToken<ResponseBean<List<ProductBean>>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
