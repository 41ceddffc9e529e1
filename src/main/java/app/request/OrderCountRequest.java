/*
 * Calls the order count endpoint and parses the reply into a ResponseBean whose data maps string
 * keys to Integer counts.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 获取订单数量
 */

public class OrderCountRequest extends NetworkRequest<Map<String, Integer>> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Map<String, Integer>>>() {
        }.getType();
        // Each JSON object key becomes a map key; a repeated key or a non-integer value makes Gson
        // throw JsonSyntaxException.
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/order/getOrderCount";
    }
}
