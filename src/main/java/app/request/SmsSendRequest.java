/*
 * Sends an SMS request. Callers set the phone number and business type through addSmsParams, and
 * the reply is kept as the bare envelope.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

public class SmsSendRequest extends NetworkRequest<ResponseBean> {


    @Override
    public String getPath() {
        return "/user/secure/sendSms";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type bodyType = new TypeToken<ResponseBean>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }

    /**
     * 设置短信参数
     */
    public void addSmsParams(String phoneNumber, String businessType) {
        // Along with the two values from the caller, this adds fixed country and templateCode
        // parameters, so every call through this method sends the same ones.
        addParam("mobile", phoneNumber);
        addParam("country", "86");
        addParam("businessType", businessType);
        addParam("templateCode", "1");
    }
}
