package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import reflect.TypeCapture;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 订单支付
 * */
public class OrderPayRequest extends NetworkRequest<Void> {


    @Override
    public String getPath() {
        return "/wr/order/pay";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The payload is read as Void; only the envelope fields carry the outcome of the call.
        Type bodyType = new TypeCapture<ResponseBean<Void>>() {}.type;
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
