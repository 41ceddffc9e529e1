/*
 * Calls the shop video by-user endpoint and parses the reply into a ResponseBean of
 * ResponseDataBean of VideoBean. The result type matches ShopVideosByProductRequest, so code
 * taking that type can handle either one.
 */
package app.request;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.beans.VideoBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 按用户获取店铺视频列表
 */

public class ShopVideoByUserRequest extends NetworkRequest<ResponseDataBean<VideoBean>> {

    /**
     * Uses NetworkRequest's no-arg constructor, keeping whatever requireLogin default it sets.
     */
    public ShopVideoByUserRequest() {
    }

    public ShopVideoByUserRequest(boolean requireLogin) {
        super(requireLogin);
    }

    @Override
    public String getPath() {
        return "/wr/shopVideo/getShopVideoByUserId";
    }

    @Override
    public void parseResponse(Reader reader) throws IOException {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<VideoBean>>>() {
        }.getType();
        response = GsonHolder.getGson()
                .fromJson(reader, type);
    }
}
