package app.request;

import app.bean.MobileStatus;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取彩铃
 * */
public class CrbtGetRequest extends NetworkRequest<MobileStatus> {



    @Override
    public String getPath() {
        return "/wr/mobileCrbt/get";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The MobileStatus payload sits directly in the envelope, read with the shared GsonHolder
        // instance.
        Type bodyType = new TypeToken<ResponseBean<MobileStatus>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
