/*
 * Calls the order score endpoint and reads back a ResponseBean whose data is a Boolean.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 订单评分
 */

public class OrderScoreRequest extends NetworkRequest<Boolean> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Boolean>>() {
        }.getType();
        // Null or missing data leaves the Boolean null, so unboxing it throws
        // NullPointerException.
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/order/score";
    }
}
