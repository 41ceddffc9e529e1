/*
 * Fetches a single order and parses the reply into a ResponseBean holding one OrderBean through
 * GsonHolder's Gson.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.beans.OrderBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取订单
 */

public class OrderGetRequest extends NetworkRequest<OrderBean> {
    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeToken<ResponseBean<OrderBean>>() {
        }.getType();
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/order/get";
    }
}
