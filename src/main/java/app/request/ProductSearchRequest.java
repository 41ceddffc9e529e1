package app.request;

import app.bean.GenericItem;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import api.model.ResponseDataBean;
import adapter.GenericItemListAdapter;
import json.GsonHolder;
import kc.a_2;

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

        Type bodyType = new a_2<ResponseBean<ResponseDataBean<GenericItem>>>() {}.b;
        Type genericsType = new a_2<List<GenericItem>>() {}.b;

        response = GsonHolder.newBuilder()
                .k(genericsType, new GenericItemListAdapter())
                .d()
                .m(reader, bodyType);
    }
}
