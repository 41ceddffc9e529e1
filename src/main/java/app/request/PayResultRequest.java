/*
 * Fetches an order's payment result as an OrderBean from the reply envelope, using GsonHolder.
 */
package app.request;

import com.ixrorel.wishare.beans.OrderBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取支付结果
 * */
public class PayResultRequest extends NetworkRequest<OrderBean> {


    @Override
    public String getPath() {
        return "/wr/order/getPayResult";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type bodyType = new TypeToken<ResponseBean<OrderBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
