/*
 * Cancels an order and reads a Boolean payload from the reply envelope with ApiRequest.gson.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 取消订单
 * */
public class OrderCancelRequest extends NetworkRequest<Boolean> {


    @Override
    public String getPath() {
        return "/wr/order/cancel";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // OrderDeleteRequest and OrderReceiptRequest decode the same Boolean envelope; only the
        // path differs.
        Type bodyType = new TypeToken<ResponseBean<Boolean>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
