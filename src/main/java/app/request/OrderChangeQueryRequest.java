/*
 * Calls the order-change query endpoint and parses the reply into a ResponseBean with an Integer
 * payload through GsonHolder's Gson.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 查询订单是否发生变化
 */
public class OrderChangeQueryRequest extends NetworkRequest<Integer> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        // A missing or null data field leaves the Integer null, and unboxing it then throws
        // NullPointerException.
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/order/order/queryOrderChange";
    }
}
