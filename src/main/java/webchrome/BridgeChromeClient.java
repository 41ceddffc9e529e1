/*
 * Bridges page JavaScript to Java. script builds a stub object whose functions turn calls into
 * prompts, and onProgressChanged injects it into the page. onJsPrompt parses the prompts that
 * carry the injected name, finds the bridged method with the matching name and invokes it with the
 * WebView and the data object. Both sides use the same isBridged test, so the stubs and the
 * dispatch always cover the same methods.
 */
package webchrome;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.web.WebViewListener;

/**
 * Injects an object named injectName into each page. Each public method of jsIface that takes
 * (WebView, JSONObject) stands on it under its own name; a page's call arrives here as a prompt and
 * is handed to that method. Progress and titles go to the listener.
 */
public class BridgeChromeClient extends WebChromeClient {

    public final String injectName;
    public final Object jsIface;
    public final Context context;
    public WebViewListener callback;

    public BridgeChromeClient(String injectName, Object jsIface, Context context) {
        this.injectName = injectName;
        this.jsIface = jsIface;
        this.context = context;
    }

    public void setWebViewCallback(WebViewListener callback) {
        this.callback = callback;
    }

    /**
     * The script that defines the injected object: each method prompts "name:{method, data}".
     */
    public String script() {
        // Example: with injectName app and one bridged method close, the result is
        // window.app=window.app||{}; followed by
        // window.app.close=function(d){prompt('app:'+JSON.stringify({method:'close',data:d}));};
        // where the or-empty-object part keeps an existing object when the script runs again.
        StringBuilder builder = new StringBuilder("window.").append(injectName).append("=window.")
                .append(injectName).append("||{};");
        for (Method method : jsIface.getClass().getMethods()) {
            if (isBridged(method)) {
                builder.append("window.").append(injectName).append('.').append(method.getName())
                        .append("=function(d){prompt('").append(injectName).append(":'+JSON.stringify({method:'")
                        .append(method.getName()).append("',data:d}));};");
            }
        }
        return builder.toString();
    }

    public static boolean isBridged(Method method) {
        Class<?>[] types = method.getParameterTypes();
        return Modifier.isPublic(method.getModifiers()) && types.length == 2
                && types[0] == WebView.class && types[1] == JSONObject.class;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // From 25 percent on, every progress report injects the script again; each reinjection
        // just reassigns the same functions.
        if (newProgress >= 25) {
            view.evaluateJavascript(script(), null);
        }
        if (callback != null) {
            callback.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (callback != null) {
            callback.onTitleReceived(title);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        String prefix = injectName + ":";
        if (message == null || !message.startsWith(prefix)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        try {
            JSONObject call = new JSONObject(message.substring(prefix.length()));
            for (Method method : jsIface.getClass().getMethods()) {
                if (isBridged(method) && method.getName().equals(call.optString("method"))) {
                    // Every method that passes isBridged and has this name is invoked. data is
                    // null when it is missing or is not an object, and the method's return value
                    // is discarded.
                    method.invoke(jsIface, view, call.optJSONObject("data"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even after a failed parse or invocation, so a bridge prompt always returns an
        // empty string to the page and shows no dialog.
        result.confirm("");
        return true;
    }
}
