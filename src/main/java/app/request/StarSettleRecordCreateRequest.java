/*
 * Calls the starSettleRequestRecord create endpoint and parses the reply into a ResponseBean with
 * an untyped Object payload.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

public class StarSettleRecordCreateRequest extends NetworkRequest<Object> {


    @Override
    public String getPath() {
        return "/wr/starSettleRequestRecord/create";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        // With Object as the target, Gson yields maps, lists, strings, booleans, or Double for
        // numbers, so 5 arrives as 5.0.
        response = ApiRequest.gson
                .fromJson(reader, type);
    }
}
