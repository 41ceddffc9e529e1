package app.request;

import app.bean.Wallet;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 支付方式
 * */
public class PayWayRequest extends NetworkRequest<Wallet> {


    @Override
    public String getPath() {
        return "/wr/order/getPayWay";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The Wallet payload sits directly inside the envelope; keep it in step with the class
        // type argument.
        Type bodyType = new TypeToken<ResponseBean<Wallet>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
