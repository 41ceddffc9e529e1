package app.request;

import bean.PayWay;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import kc.a_2;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 支付方式
 * */
public class PayWayRequest extends NetworkRequest<PayWay> {


    @Override
    public String getPath() {
        return "/wr/order/getPayWay";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The PayWay payload sits directly inside the envelope; keep it in step with the class
        // type argument.
        Type bodyType = new a_2<ResponseBean<PayWay>>() {}.b;
        response = ApiRequest.gson.m(reader, bodyType);
    }
}
