/*
 * Updates how a listed video opens and reads back the resulting VideoBean from the envelope with
 * GsonHolder.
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
 * 设置上架视频的打开方式
 *
 * */
public class VideoOpenStyleRequest extends NetworkRequest<VideoBean> {


    @Override
    public String getPath() {
        return "/wr/shopVideo/updateUserVideoOpenStyle";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // ShopVideoRequest and OrderVideoRequest decode the same envelope type; only the endpoint
        // differs.
        Type bodyType = new TypeToken<ResponseBean<VideoBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
