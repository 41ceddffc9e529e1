/*
 * Deletes an order. The reply is an envelope whose payload is read as a Boolean.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 删除订单
 * */
public class OrderDeleteRequest extends NetworkRequest<Boolean> {


    @Override
    public String getPath() {
        return "/wr/order/del";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Gson maps a JSON true or false in the payload position onto the Boolean type argument.
        Type bodyType = new TypeToken<ResponseBean<Boolean>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
