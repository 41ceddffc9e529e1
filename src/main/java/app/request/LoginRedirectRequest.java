/*
 * Builds a login redirect call. The constructor copies the caller's map into request parameters,
 * and getBaseUrl and getHost replace the inherited values. The class extends NetworkRequest raw,
 * with no response type argument.
 */
package app.request;

import app.network2.NetworkRequest;
import app.network3.HttpConstants;

import java.io.Reader;
import java.util.Map;

/**
 * 登录跳转
 * */
public class LoginRedirectRequest extends NetworkRequest {

    public LoginRedirectRequest(Map<String,String> param) {
        // A null map yields a request with no parameters; otherwise the entries are added in the
        // map's iteration order.
        if (param != null) {
            for (String key: param.keySet()) {
                addParam(key, param.get(key));
            }
        }
    }

    @Override
    public String getBaseUrl() {
        // Two specific scheme values are swapped for http forms; any other value is returned
        // unchanged.
        if ("https://dev-".equals(HttpConstants.scheme)) {
            return "http://dev-";
        } else if ("https://test-".equals(HttpConstants.scheme)) {
            return "http://test-";
        } else {
            return HttpConstants.scheme;
        }
    }

    @Override
    public String getHost() {
        // Returns a fixed host in place of the inherited value.
        return "open.app.example";
    }

    @Override
    public String getPath() {
        return "/user/login/redirect";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {

    }
}
