/*
 * Gets the video attached to an order as a VideoBean, decoded from the envelope with GsonHolder.
 */
package app.request;

import com.ixrorel.wishare.beans.VideoBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取订单视频详情
 * */
public class OrderVideoRequest extends NetworkRequest<VideoBean> {


    @Override
    public String getPath() {
        return "/wr/shopVideo/getVideoByOrderId";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type bodyType = new TypeToken<ResponseBean<VideoBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
