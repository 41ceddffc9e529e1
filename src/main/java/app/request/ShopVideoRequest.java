/*
 * Gets a product's video details as a VideoBean, decoded from the envelope with GsonHolder.
 */
package app.request;

import com.ixrorel.wishare.beans.VideoBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import json.GsonHolder;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取商品视频详情
 * */
public class ShopVideoRequest extends NetworkRequest<VideoBean> {


    @Override
    public String getPath() {
        return "/wr/shopVideo/getShopVideo";
    }

    @Override
    public void parseResponse(Reader reader) throws IOException {
        Type bodyType = new TypeToken<ResponseBean<VideoBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
