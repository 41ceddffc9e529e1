// REPLACEMENT of JsBridge's com.github.lzyzsd.jsbridge.BridgeWebView (JsBridge is not served here): a WebView
// whose pages call handlers the app registers by name. Once a page has loaded (app.bridge.BridgeViewClient), a
// small script defines window.WebViewJavascriptBridge.callHandler(name, data, callback); the call reaches the
// handler through a JavascriptInterface, and its answer (at once, or later by callback id through
// sendResponse) goes back to the page's callback through evaluateJavascript. Only the members the app calls.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** The Java object the page script posts its calls to. */
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /** Defines the page's bridge once per page, then tells the page it is ready. */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){"
            + "var id='cb_'+(++seq)+'_'+new Date().getTime();"
            + "if(callback)callbacks[id]=callback;"
            + NATIVE_NAME + ".callHandler(name,data==null||typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_handleResponse:function(id,data){"
            + "var callback=callbacks[id];"
            + "if(callback){delete callbacks[id];callback(data);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
    }

    /** A second handler under the same name replaces the first. */
    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Answers the page's callback with this id; the page gets data as a string, or null. */
    public void sendResponse(String callbackId, String data) {
        String script = "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleResponse("
                + JSONObject.quote(callbackId) + "," + (data == null ? "null" : JSONObject.quote(data)) + ")";
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    /** Called by BridgeViewClient when a page has loaded. */
    public void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** Page calls arrive on the WebView's bridge thread; handlers run on the main thread. */
    public class NativeBridge {

        @JavascriptInterface
        public void callHandler(String name, String data, String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(name);
                if (handler != null) {
                    handler.handler(data, callbackId, result -> sendResponse(callbackId, result));
                }
            });
        }
    }
}
