package app.request;

import com.ixrorel.wishare.beans.OrderBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import reflect.TypeCapture;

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
        // The pay result is returned as a full OrderBean; this parse declares no checked
        // exception.
        Type bodyType = new TypeCapture<ResponseBean<OrderBean>>() {}.type;
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
