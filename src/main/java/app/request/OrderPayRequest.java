/*
 * Requests payment parameters for an order and returns a PayParam typed by String, decoded with
 * ApiRequest.gson.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;
import pay.PayParam;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 订单支付
 * */
public class OrderPayRequest extends NetworkRequest<PayParam<String>> {


    @Override
    public String getPath() {
        return "/wr/order/pay";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The payload is the Alipay order string.
        Type bodyType = new TypeToken<ResponseBean<PayParam<String>>>() {}.getType();
        // The nested type argument must match the class declaration, because the inherited
        // response field is typed by it.
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
