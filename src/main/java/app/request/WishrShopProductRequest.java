/*
 * Gets product details and decodes them into CelebrityDetailedBean, the same payload class
 * CelebrityShopInfoRequest uses.
 */
package app.request;

import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取商品详情
 * */
public class WishrShopProductRequest extends NetworkRequest<CelebrityDetailedBean> {


    @Override
    public String getPath() {
        return "/wr/product/getWishrShopProduct";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Gson fills only the fields present in this reply, so the rest keep their initial values.
        Type bodyType = new TypeToken<ResponseBean<CelebrityDetailedBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
