/*
 * Gets sharing details for a product as a ShareInfo payload, decoded with GsonHolder.
 */
package app.request;

import app.bean.ShareInfo;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取商品分享信息
 * */
public class ProductShareInfoRequest extends NetworkRequest<ShareInfo> {


    @Override
    public String getPath() {
        return "/wr/product/share";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // This differs from ProductShareRequest, which calls a different path and keeps only the
        // bare envelope.
        Type bodyType = new TypeToken<ResponseBean<ShareInfo>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
