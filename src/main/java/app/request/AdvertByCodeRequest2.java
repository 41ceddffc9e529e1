/*
 * Requests adverts by code and reads the JSON reply into a ResponseBean holding a list of
 * AdvertisingBean, which is stored in the inherited response field.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.beans.AdvertisingBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 按编码获取广告
 */

public class AdvertByCodeRequest2 extends NetworkRequest<List<AdvertisingBean>> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        // A JSON null or missing data field leaves the list null, not empty.
        Type type = new TypeToken<ResponseBean<List<AdvertisingBean>>>() {
        }.getType();
        response = ApiRequest.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/app/advert/getByCode";
    }
}
