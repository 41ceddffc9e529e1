/*
 * Confirms receipt of an order. The reply envelope carries a Boolean payload, read with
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
 * 确认收货
 * */
public class OrderReceiptRequest extends NetworkRequest<Boolean> {


    @Override
    public String getPath() {
        return "/wr/order/confirmReceipt";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // This is the same envelope type as in OrderCancelRequest and OrderDeleteRequest; only the
        // endpoint differs.
        Type type = new TypeToken<ResponseBean<Boolean>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, type);
    }
}
