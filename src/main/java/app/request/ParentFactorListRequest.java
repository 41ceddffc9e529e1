/*
 * Fetches a product's top-level factor groups as a List of FactorGroup, decoded with
 * ApiRequest.gson.
 */
package app.request;

import app.bean.FactorGroup;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取商品的一级因子
 * */
public class ParentFactorListRequest extends NetworkRequest<List<FactorGroup>>{

    @Override
    public String getPath() {
        return "/wr/factor/getParentFactorList";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Spelling out List<FactorGroup> is what lets Gson build FactorGroup objects instead of
        // untyped maps.
        Type bodyType = new TypeToken<ResponseBean<List<FactorGroup>>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
