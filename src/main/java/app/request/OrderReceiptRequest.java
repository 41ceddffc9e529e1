package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import kc.a_2;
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
        // Confirming receipt yields a single Boolean payload inside the envelope.
        Type type = new a_2<ResponseBean<Boolean>>() {}.b;
        response = ApiRequest.gson.m(reader, type);
    }
}
