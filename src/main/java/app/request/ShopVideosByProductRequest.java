/*
 * Calls the shop videos by-product endpoint, parsing the reply into a ResponseBean of
 * ResponseDataBean of VideoBean through ApiRequest's Gson, while ShopVideoByUserRequest uses
 * GsonHolder for the same type.
 */
package app.request;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.beans.VideoBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 按商品获取店铺视频列表
 */

public class ShopVideosByProductRequest extends NetworkRequest<ResponseDataBean<VideoBean>> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<VideoBean>>>() {
        }.getType();
        response = ApiRequest.gson
                .fromJson(reader, type);
    }


    /**
     * This is the only constructor, so callers must state requireLogin explicitly.
     */
    public ShopVideosByProductRequest(boolean requireLogin) {
        super(requireLogin);
    }

    @Override
    public String getPath() {
        return "/wr/shopVideo/getShopVideosByProductId";
    }
}
