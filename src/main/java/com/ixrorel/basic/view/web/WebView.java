/*
 * WebView subclass with a fixed configuration and a JavaScript bridge. Every constructor calls
 * initSettings, which enables JavaScript, turns off zoom and HTTP caching, and extends the user
 * agent. It also creates the JsCallRegistry and installs its own JsWebViewClient and
 * BridgeChromeClient through super, because the public setters are overridden to do nothing.
 * Owners listen through setWebLoadListener, which forwards to both clients. Page messages arrive
 * at JsInterface.postMessage and go to the registry, where sendMessage registers handlers; native
 * calls into the page go through callJs.
 */
package com.ixrorel.basic.view.web;

import androidx.annotation.RequiresApi;

import io.reactivex.Observable;

import config.AppBuildInfo;

import webchrome.BridgeChromeClient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import app.web.JsonCallback;
import app.web.WebViewListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

import org.json.JSONObject;

import app.web.bridge.JsCallRegistry;
import app.web.bridge.JsWebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class WebView extends android.webkit.WebView {

    /**
     * Both are created in initSettings during construction, and setWebLoadListener and destroy
     * dereference them.
     */
    public JsWebViewClient webViewClient;
    public BridgeChromeClient chromeClient;

    /**
     * Holds the pending callJs posts; destroy clears it so that queued scripts are dropped.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public WebView(Context context) {
        super(context);
        initSettings(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSettings(context);
    }


    /**
     * 调用JS函数
     *
     * @param function 函数名称
     * @param msg      函数参数
     */
    public void callJs(String function, String msg) {

        // msg is inserted unquoted, so it must already be a JavaScript expression: callJs("show",
        // "'ok'") yields javascript:show('ok'), and a JSON text is passed as an object literal.
        String call = String.format(Locale.CHINA, "javascript:%s(%s)", function, msg);
        // Posting through the main-thread scheduler lets callers use this from any thread, since
        // WebView methods such as loadUrl belong on the UI thread.
        disposables.add(Observable.just(call)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String script) throws Exception {

                        loadUrl(script);
                    }
                }));
    }

    public final void initSettings(Context context) {

        // bridge, webViewClient and chromeClient have no field initializers, so the values
        // assigned here during construction are kept.
        bridge = new JsCallRegistry();
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = getSettings();

        // JavaScript 支持（核心特性）
        settings.setJavaScriptEnabled(true);
        // 禁用缩放
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // 禁用默认缩放按钮
        settings.setDisplayZoomControls(false);

        // 缓存策略：不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 DOM 存储
        settings.setDomStorageEnabled(true);
        // 设置应用专属缓存大小（8MB）
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // 设置缓存目录
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        // 启用本地文件加载能力
        settings.setAllowFileAccess(true);
        // 启用应用缓存
        settings.setAppCacheEnabled(true);
        // 注意：不要使用 setAllowFileAccessFromFileURLs(true)，存在安全风险
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 允许所有音视频自动播放
        settings.setMediaPlaybackRequiresUserGesture(false);

        // 设置 UA 字符串
        settings.setUserAgentString(String.format(Locale.CHINA, "%s Ixrorel/%s",
                settings.getUserAgentString(),
                AppBuildInfo.versionName));

        // super is needed here because the overrides below ignore their argument, so calling the
        // plain setter would install nothing.
        super.setWebViewClient(webViewClient = new JsWebViewClient());
        // The chrome client gets the bridge name, a JsInterface bound to this view and the
        // context.
        super.setWebChromeClient(chromeClient = new BridgeChromeClient("WebViewJavascriptBridge", new JsInterface(), getContext()));
    }

    /**
     * 禁用覆盖父类的方法，必须使用 {@link #setWebLoadListener(WebViewListener)}
     *
     * @param client a WebViewClient object.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {

    }

    /**
     * 禁用覆盖父类的方法，必须使用 {@link #setWebLoadListener(WebViewListener)}
     *
     * @param client a WebChromeClient object.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {

    }

    /**
     * 销毁当前Web控件
     */
    @Override
    public void destroy() {

        // The listener reference is removed from both clients first, then the registry and pending
        // calls are cleared, and only then does the platform destroy the view.
        chromeClient.setWebViewCallback(null);
        webViewClient.setWebViewCallback(null);
        bridge.clear();
        disposables.clear();
        super.destroy();
    }

    /**
     * 设置资源加载回调
     *
     * @param callback WebViewListener
     */
    public void setWebLoadListener(WebViewListener callback) {

        chromeClient.setWebViewCallback(callback);
        webViewClient.setWebViewCallback(callback);
    }

    public JsCallRegistry bridge;

    /**
     * Only stores callback in the registry under method; no script is run here.
     */
    public void sendMessage(String method, JsonCallback callback) {

        bridge.register(method, callback);
    }

    /**
     * An inner class, so each instance is tied to its enclosing WebView and reaches that view's
     * registry.
     */
    public class JsInterface {

        @JavascriptInterface
        public final void postMessage(android.webkit.WebView view, JSONObject jsonObject) {

            try {

                // Exceptions from dispatch are caught and printed, so a malformed message does not
                // propagate out of postMessage.
                getBridge(WebView.this).dispatch(jsonObject);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Static accessor used by JsInterface; it returns the field directly.
     */
    public static JsCallRegistry getBridge(WebView webView) {

        return webView.bridge;
    }
}
