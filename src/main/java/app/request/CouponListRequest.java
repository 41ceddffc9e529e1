/*
 * Parses the order coupon endpoint's reply into a ResponseBean of a Coupon list, using the Gson
 * instance held on ApiRequest.
 */
package app.request;

import api.model.ResponseBean;
import app.bean.Coupon;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取订单优惠券列表
 */

public class CouponListRequest extends NetworkRequest<List<Coupon>> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<List<Coupon>>>() {
        }.getType();

        // A JSON array in data becomes a list in array order; null data gives a null list.
        response = ApiRequest.gson
                .fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/order/getCouponList";
    }
}
