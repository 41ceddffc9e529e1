/*
 * Creates an order and returns the new OrderBean, parsed from the envelope with ApiRequest.gson.
 */
package app.request;

import com.ixrorel.wishare.beans.OrderBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 订单创建
 * */
public class OrderCreateRequest extends NetworkRequest<OrderBean> {


    @Override
    public String getPath() {
        return "/wr/order/create";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // PayResultRequest and CrbtOrderCreateRequest decode this same envelope type, but through
        // GsonHolder.
        Type bodyType = new TypeToken<ResponseBean<OrderBean>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
