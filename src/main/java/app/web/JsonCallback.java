/*
 * Single-method callback that receives a parsed org.json JSONObject once it has loaded.
 */
package app.web;

import org.json.JSONObject;

public interface JsonCallback {
    void onJsonLoaded(JSONObject jsonObject);
}
