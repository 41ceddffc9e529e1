/*
 * Searches products and decodes the result with a Gson built on each call. That Gson has a custom
 * adapter registered for List of GenericItem.
 */
package app.request;

import app.bean.GenericItem;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import api.model.ResponseDataBean;
import adapter.GenericItemListAdapter;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 搜索商品
 * */
public class ProductSearchRequest extends NetworkRequest<ResponseDataBean<GenericItem>> {


    @Override
    public String getPath() {
        return "/wr/product/searchProduct";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {

        Type bodyType = new TypeToken<ResponseBean<ResponseDataBean<GenericItem>>>() {}.getType();
        // This second token is the exact type the adapter is registered for; Gson applies the
        // adapter only where a type resolves to List<GenericItem>.
        Type genericsType = new TypeToken<List<GenericItem>>() {}.getType();

        // Each parse calls create(), which builds a Gson that includes the GenericItemListAdapter
        // registration before reading the body.
        response = GsonHolder.builder()
                .registerTypeAdapter(genericsType, new GenericItemListAdapter())
                .create()
                .fromJson(reader, bodyType);
    }
}
