/*
 * Fetches the app configuration. As part of parsing, it stores the config in AccountManager and
 * posts a ConfigEvent.
 */
package app.request;

import app.network2.NetworkRequest;
import api.model.ResponseBean;
import config.ConfigBean;
import account.AccountManager;
import com.google.gson.reflect.TypeToken;
import event.ConfigEvent;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取配置
 * */
public class ConfigRequest extends NetworkRequest<ConfigBean> {


    @Override
    public String getPath() {
        return "/app/config/getConfig";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type bodyType = new TypeToken<ResponseBean<ConfigBean>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);

        // Only a result of 1 updates the stored config and fires the event; any other result posts
        // nothing and leaves the earlier config in place. setConfig runs before ConfigEvent.post,
        // so the config is already stored when the event goes out.
        if (response.getResult() == 1) {
            AccountManager.getInstance().setConfig(response.getData());
            ConfigEvent.post();
        }
    }
}
