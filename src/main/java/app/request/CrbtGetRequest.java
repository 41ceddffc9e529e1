package app.request;

import bean.CrbtStatus;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import json.GsonHolder;
import kc.a_2;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取彩铃
 * */
public class CrbtGetRequest extends NetworkRequest<CrbtStatus> {



    @Override
    public String getPath() {
        return "/wr/mobileCrbt/get";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The CrbtStatus payload sits directly in the envelope, read with the shared GsonHolder
        // instance.
        Type bodyType = new a_2<ResponseBean<CrbtStatus>>() {}.b;
        response = GsonHolder.getGson().m(reader, bodyType);
    }
}
