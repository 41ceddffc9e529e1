/*
 * Fetches search suggestions, decoding an envelope that wraps a ResponseDataBean of plain String
 * items.
 */
package app.request;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 搜索联想
 * */
public class ProductSearchTipsRequest extends NetworkRequest<ResponseDataBean<String>> {


    @Override
    public String getPath() {
        return "/wr/product/searchProductTips";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // With String as the item type, each suggestion stays raw text and is not mapped to a
        // bean.
        Type bodyType = new TypeToken<ResponseBean<ResponseDataBean<String>>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
