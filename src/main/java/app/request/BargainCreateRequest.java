/*
 * Creates a bargain activity and returns the resulting BargainOrderBean, parsed from the reply
 * envelope with ApiRequest's Gson instance.
 */
package app.request;

import com.ixrorel.wishare.beans.BargainOrderBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 创建砍价活动
 * */
public class BargainCreateRequest extends NetworkRequest<BargainOrderBean> {


    @Override
    public String getPath() {
        return "/wr/bargainUser/create";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Gson reads the body straight from the reader, so the reader is consumed by this single
        // call.
        Type bodyType = new TypeToken<ResponseBean<BargainOrderBean>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
