package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import reflect.TypeCapture;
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
        Type bodyType = new TypeCapture<ResponseBean>() {}.type;
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
