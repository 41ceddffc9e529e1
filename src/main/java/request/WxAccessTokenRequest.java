/*
 * Exchanges a WeChat authorization code for a WxAccessToken. requestToken adds the code as a
 * parameter, installs a callback and queues the request through HttpManager. parseResponse reads
 * the ResponseBean reply, and the subclass gets the outcome in onTokenResult.
 */
package request;

import api.model.ResponseBean;
import app.bean.WxAccessToken;
import app.network2.NetworkRequest;
import app.network3.HttpManager;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 用微信授权 code 换取 access token（含 openId、unionId）
 */
public abstract class WxAccessTokenRequest extends NetworkRequest<WxAccessToken> {

    @Override
    public String getPath() {
        return "/wx/oauth2/accessToken";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type bodyType = new TypeToken<ResponseBean<WxAccessToken>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }

    /**
     * Exchanges the code; the answer arrives in onTokenResult on the main thread, with null on
     * failure.
     */
    public void requestToken(String code) {
        addParam("code", code);
        // Each call replaces any earlier callback, so only the last requestToken made on this
        // object is answered.
        callback = new RequestCallback<WxAccessToken>() {
            @Override
            public void onSuccess(WxAccessToken data) {
                onTokenResult(true, data);
            }

            @Override
            public void onError(int code, String msg) {
                // The error code and message are dropped here; subclasses see only the false flag
                // and a null token.
                onTokenResult(false, null);
            }

            @Override
            public void onComplete(boolean refresh) {

            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(this);
    }

    public abstract void onTokenResult(boolean success, WxAccessToken accessToken);
}
