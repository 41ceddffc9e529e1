/*
 * Runs a Crbt validation call. Its result is the bare envelope, with no typed payload.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 校验彩铃
 * */
public class CrbtValidateRequest extends NetworkRequest<ResponseBean> {


    @Override
    public String getPath() {
        return "/wr/mobileCrbt/validate";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The raw ResponseBean type gives Gson no payload class, so whatever data the reply holds
        // is not mapped to a bean.
        Type bodyType = new TypeToken<ResponseBean>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
