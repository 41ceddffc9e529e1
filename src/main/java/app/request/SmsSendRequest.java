package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import kc.a_2;

import java.io.Reader;
import java.lang.reflect.Type;

public class SmsSendRequest extends NetworkRequest<ResponseBean> {


    @Override
    public String getPath() {
        return "/user/secure/sendSms";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type bodyType = new a_2<ResponseBean>() {}.b;
        response = GsonHolder.getGson().m(reader, bodyType);
    }

    /**
     * 设置短信参数
     */
    public void addSmsParams(String phoneNumber, String businessType) {
        // Adds four parameters; country and templateCode are fixed values, and only mobile and
        // businessType come from the caller.
        addParams("mobile", phoneNumber);
        addParams("country", "86");
        addParams("businessType", businessType);
        addParams("templateCode", "1");
    }
}
