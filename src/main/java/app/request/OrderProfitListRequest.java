/*
 * Calls the order profit list endpoint and parses the reply three levels deep: ResponseBean, then
 * ResponseDataBean, then a PagedResult of OrderRecord. The only constructor takes requireLogin, so
 * each caller must choose it.
 */
package app.request;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.bean.OrderRecord;
import app.bean.PagedResult;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取分润列表
 */

public class OrderProfitListRequest extends NetworkRequest<ResponseDataBean<PagedResult<OrderRecord>>> {
    public OrderProfitListRequest(boolean requireLogin) {
        super(requireLogin);
    }

    @Override
    public String getPath() {
        return "/wr/orderProfit/list";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The whole nested type is captured in one TypeToken; with an erased inner type, Gson
        // would fill PagedResult with maps instead of OrderRecord objects.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<PagedResult<OrderRecord>>>>() {
        }.getType();

        response = GsonHolder.getGson()
                .fromJson(reader, type);
    }
}
