/*
 * Routes JSON messages to JsonCallback handlers registered by name. dispatch looks up the name
 * field and logs any name that has no handler.
 */
package app.web.bridge;

import java.util.HashMap;
import java.util.Map;

import app.web.JsonCallback;
import log.Logger;

import org.json.JSONObject;

public class JsCallRegistry {
    public Map<String, JsonCallback> handlers = new HashMap<>();

    public void dispatch(JSONObject json) throws Exception {
        String name = json.optString("name");
        // optJSONObject yields null when params is absent or is not an object, and that null
        // reaches the handler.
        JSONObject params = json.optJSONObject("params");
        JsonCallback handler = handlers.get(name);
        if (handler != null) {
            handler.onJsonLoaded(params);
        } else {
            Logger.log("JsCallJava", "unregister name : " + name);
        }

    }

    public synchronized void register(String name, JsonCallback handler) {
        handlers.put(name, handler);
    }

    public void clear() {
        handlers.clear();
    }
}
