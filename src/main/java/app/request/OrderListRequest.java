/*
 * Lists orders. The constructor passes needLogin to NetworkRequest, and parseResponse decodes an
 * envelope that wraps a ResponseDataBean of OrderBean.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import api.model.ResponseDataBean;
import com.ixrorel.wishare.beans.OrderBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 订单列表
 * */
public class OrderListRequest extends NetworkRequest<ResponseDataBean<OrderBean>> {


    public OrderListRequest(boolean needLogin) {
        super(needLogin);
    }

    @Override
    public String getPath() {
        return "/wr/order/list";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type bodyType = new TypeToken<ResponseBean<ResponseDataBean<OrderBean>>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
