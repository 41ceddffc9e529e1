/*
 * Fetches payment parameters and parses the reply into a ResponseBean of PayParam<String>, using
 * ApiRequest's Gson.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;
import pay.PayParam;

import java.io.Reader;
import java.lang.reflect.Type;

public class PayParamRequest extends NetworkRequest<PayParam<String>> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        // With String as the type argument, PayParam's generic parts must be JSON scalars; an
        // object there makes Gson throw JsonSyntaxException.
        Type type = new TypeToken<ResponseBean<PayParam<String>>>() {
        }.getType();
        response = ApiRequest.gson
                .fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/orderpay/getPayParam";
    }
}
