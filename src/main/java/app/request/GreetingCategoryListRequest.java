/*
 * Lists greeting template categories. The reply envelope wraps a ResponseDataBean of
 * GreetingsTemplateCategoryBean and is decoded with ApiRequest.gson.
 */
package app.request;

import com.ixrorel.wishare.beans.GreetingsTemplateCategoryBean;
import app.network2.NetworkRequest;
import api.model.ResponseBean;
import api.model.ResponseDataBean;
import api.ApiRequest;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取祝福模版分类列表
 * */
public class GreetingCategoryListRequest extends NetworkRequest<ResponseDataBean<GreetingsTemplateCategoryBean>> {


    @Override
    public String getPath() {
        return "/wr/category/list";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The category items arrive inside the ResponseDataBean wrapper, as the items do in
        // OrderListRequest and ShopVideosRequest, rather than as a bare list.
        Type bodyType = new TypeToken<ResponseBean<ResponseDataBean<GreetingsTemplateCategoryBean>>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
