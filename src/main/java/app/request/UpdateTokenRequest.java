/*
 * Reports the push token to the server and stores the reply, parsed as a ResponseBean of Boolean,
 * in the inherited response field.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 上传推送 token（deviceToken, tokenType）
 */
public class UpdateTokenRequest extends NetworkRequest<Boolean> {

    @Override
    public String getPath() {
        return "/push/token/update";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The anonymous TypeToken keeps the Boolean type argument, which Gson needs at run time.
        Type bodyType = new TypeToken<ResponseBean<Boolean>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);
    }
}
