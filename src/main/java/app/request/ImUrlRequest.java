/*
 * Calls the IM URL endpoint and parses the reply into a ResponseBean whose data is a plain String,
 * using GsonHolder's shared Gson.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取即时通讯地址
 */

public class ImUrlRequest extends NetworkRequest<String> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        // Gson also reads a JSON number or boolean in data as its text.
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/im/getImUrl";
    }
}
