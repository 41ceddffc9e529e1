/*
 * Calls the Crbt update endpoint and reads a Boolean payload from the envelope using GsonHolder.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 彩铃更新
 * */
public class CrbtUpdateRequest extends NetworkRequest<Boolean> {


    @Override
    public String getPath() {
        return "/wr/mobileCrbt/update";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Of the two classes that share this path, this is the one whose result carries the
        // returned Boolean flag.
        Type bodyType = new TypeToken<ResponseBean<Boolean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }
}
