package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import reflect.TypeCapture;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 查询订单是否发生变化
 */
public class OrderChangeQueryRequest extends NetworkRequest<Integer> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The payload is an Integer; a null data field leaves it null, so unboxing it without a
        // check throws.
        Type type = new TypeCapture<ResponseBean<Integer>>() {
        }.type;
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/order/order/queryOrderChange";
    }
}
