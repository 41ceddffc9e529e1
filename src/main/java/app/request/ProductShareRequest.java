package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import kc.a_2;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 分享商品
 * */
public class ProductShareRequest extends NetworkRequest<ResponseBean> {


    @Override
    public String getPath() {
        return "/wr/product/shareProduct";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The envelope is read raw, with no payload type, matching the raw ResponseBean type
        // argument.
        Type bodyType = new a_2<ResponseBean>() {}.b;
        response = ApiRequest.gson.m(reader, bodyType);
    }
}
