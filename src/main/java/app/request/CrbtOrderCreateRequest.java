/*
 * Creates a Crbt order and parses the reply envelope into an OrderBean with GsonHolder.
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
 * 彩铃订单创建
 * */
public class CrbtOrderCreateRequest extends NetworkRequest<OrderBean> {


    @Override
    public String getPath() {
        return "/wr/mobileCrbt/createOrder";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // OrderCreateRequest decodes the same OrderBean envelope, but it uses ApiRequest.gson
        // instead of GsonHolder's instance.
        Type bodyType = new TypeToken<ResponseBean<OrderBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
