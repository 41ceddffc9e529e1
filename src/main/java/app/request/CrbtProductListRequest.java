/*
 * Lists Crbt products, decoding the reply envelope into a List of ProductInfo with the GsonHolder
 * instance.
 */
package app.request;

import app.bean.ProductInfo;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取彩铃产品列表
 * */
public class CrbtProductListRequest extends NetworkRequest<List<ProductInfo>> {


    @Override
    public String getPath() {
        return "/wr/mobileCrbt/getCrbtProduct";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The element type must be spelled out in the TypeToken; with a raw List, Gson would
        // produce maps instead of ProductInfo objects.
        Type bodyType = new TypeToken<ResponseBean<List<ProductInfo>>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
