/*
 * Gets shop information as a CelebrityDetailedBean. It uses the same endpoint path as
 * ShopDetailRequest, which reads that path into ShopBean instead.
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
 * 获取店铺信息
 * */
public class CelebrityShopInfoRequest extends NetworkRequest<CelebrityDetailedBean> {


    @Override
    public String getPath() {
        return "/wr/shop/getShopInfo";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The local named type plays the same role as bodyType in the other parsers: it is the
        // envelope type Gson decodes into.
        Type type = new TypeToken<ResponseBean<CelebrityDetailedBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader,type);
    }
}
