/*
 * Lists a shop's videos. The constructor passes needLogin to NetworkRequest, and parseResponse
 * decodes an envelope that wraps a ResponseDataBean of VideoBean with ApiRequest.gson.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import api.model.ResponseDataBean;
import com.ixrorel.wishare.beans.VideoBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 店铺视频列表
 * */
public class ShopVideosRequest extends NetworkRequest<ResponseDataBean<VideoBean>> {


    public ShopVideosRequest(boolean needLogin) {
        super(needLogin);
    }

    @Override
    public String getPath() {
        return "/wr/product/getShopVideos";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // ShopVideoRequest decodes a single VideoBean directly, while here the items arrive inside
        // the ResponseDataBean wrapper.
        Type bodyType = new TypeToken<ResponseBean<ResponseDataBean<VideoBean>>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
