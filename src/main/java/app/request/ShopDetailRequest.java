/*
 * Gets shop details as a ShopBean. CelebrityShopInfoRequest calls the same path but decodes the
 * reply into CelebrityDetailedBean.
 */
package app.request;

import com.ixrorel.wishare.beans.ShopBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 店铺详情
 * */
public class ShopDetailRequest extends NetworkRequest<ShopBean> {


    @Override
    public String getPath() {
        return "/wr/shop/getShopInfo";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The payload class chosen here decides which fields of the shared reply this request
        // keeps.
        Type bodyType = new TypeToken<ResponseBean<ShopBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
