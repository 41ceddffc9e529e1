package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.beans.OrderBean;
import json.GsonHolder;
import reflect.TypeCapture;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取订单
 */

public class OrderGetRequest extends NetworkRequest<OrderBean> {
    /**
     * Declares no checked exception; Gson read or syntax errors still surface as unchecked
     * exceptions.
     */
    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeCapture<ResponseBean<OrderBean>>() {
        }.type;
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/order/get";
    }
}
