/*
 * Requests advertisements by code. parseResponse reads the body into the inherited response field
 * as an envelope that holds a list of AdvertisingBean.
 */
package app.request;

import com.ixrorel.wishare.beans.AdvertisingBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 广告接口，根据编码获取相关广告
 * */
public class AdvertByCodeRequest extends NetworkRequest<List<AdvertisingBean>> {

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The TypeToken subclass keeps the full generic type, so Gson builds AdvertisingBean items
        // rather than plain maps.
        Type bodyType = new TypeToken<ResponseBean<List<AdvertisingBean>>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }

    @Override
    public String getPath() {
        return "/app/advert/getByCode";
    }
}
