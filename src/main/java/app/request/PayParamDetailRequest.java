/*
 * Fetches payment parameters and parses them as PayParam<PayParamDetail> inside a ResponseBean,
 * using ApiRequest's Gson.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;
import pay.PayParam;
import pay.PayParamDetail;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取支付相关信息
 */

public class PayParamDetailRequest extends NetworkRequest<PayParam<PayParamDetail>> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<PayParam<PayParamDetail>>>() {
        }.getType();
        response = ApiRequest.gson
                .fromJson(reader, type);
    }

    @Override
    public String getPath() {
        // Same path as PayParamRequest; the two differ only in the type argument given to PayParam
        // when parsing.
        return "/wr/orderpay/getPayParam";
    }
}
