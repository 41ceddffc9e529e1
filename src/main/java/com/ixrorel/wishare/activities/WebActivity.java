/*
 * Hosts a web page and offers it a JavaScript bridge to read the account, log in, pay, share,
 * place orders and close the screen. The address comes from the "url" extra; if it fails
 * isValidUrl, it is Base64-decoded. initData configures the WebView, and onDelayedInit loads the
 * page, adding the app's request headers only for hosts that isVendorHost accepts. Every bridge
 * handler is wrapped by registerTrustedHandler, so it runs only while the current page passes
 * isTrustedPage. Payment and image picking leave through startActivityForResult and return in
 * onActivityResult, which routes by request code to the page or the pending upload callback.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.Nullable;

import app.bean.ShareInfo;
import app.dialog.ShareDialog2;
import app.network3.HttpConstants;
import app.network3.HttpHeaderBuilder;
import app.network3.HttpManager;
import app.network3.NameValuePair;
import app.request.LoginRedirectRequest;
import app.request.ProductShareBargainRequest;
import app.ui.click.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.widgets.TopBarWidget;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import account.AccountManager;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import org.json.JSONObject;

import app.bridge.BridgeCallback;
import app.bridge.BridgeViewClient;

public class WebActivity extends BaseActivity {

    /**
     * onActivityResult tells the image picker from PayActivity by these codes, so the two must
     * stay different.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    public static final int PAY_REQUEST_CODE = 17;

    public String url;
    public BridgeWebView webView;
    public ProgressBar progressBar;
    public TopBarWidget topBar;

    /**
     * Holds the WebView's pending upload callback from onShowFileChooser until the picker returns.
     * It is set back to null after answering so the callback is answered only once.
     */
    public ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * When set, onActivityResult answers it with the single Uri from the result, or with null on
     * cancel or failure.
     */
    public ValueCallback<Uri> uploadCallback;

    /**
     * Once true, the back button closes the activity instead of stepping back through WebView
     * history; nothing shown resets it.
     */
    public boolean historyCleared;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        topBar = findViewById(R.id.widget_top_bar);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.pgb_webview);
    }

    @Override
    public boolean shouldDelayInit() {
        url = getIntent().getStringExtra("url");
        // An empty extra finishes the activity and returns false; onDelayedInit also returns early
        // when url is empty.
        if (TextUtils.isEmpty(url)) {
            finish();
            return false;
        }
        // Example: an extra without an http, https, ftp or file scheme is treated as Base64. If
        // decoding throws, url keeps the raw extra unchanged.
        if (!isValidUrl(url)) {
            try {
                url = new String(Base64.decode(url.getBytes(), Base64.DEFAULT));
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    @Override
    public void initData() {
        applyWebSettings();
        // The page is fetched with the same user agent that HttpHeaderBuilder produces for API
        // requests.
        webView.getSettings().setUserAgentString(new HttpHeaderBuilder().getUserAgent());
    }

    @Override
    public void onDelayedInit() {
        // The anonymous request, with a null path and a no-op parser, is used here only so
        // buildHeaders can produce the common header list.
        List<NameValuePair> pairs = new HttpHeaderBuilder().buildHeaders(new ApiRequest() {
            @Override
            public void parseResponse(Reader reader) {

            }

            @Override
            public String getPath() {
                return null;
            }
        });
        Map<String, String> headers = new HashMap<>();
        // If a header name repeats, the later value replaces the earlier one in the map.
        for (NameValuePair pairItem : pairs) {
            headers.put(pairItem.getName(), pairItem.getValue());
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Hosts outside the vendor domain are loaded without the app's headers.
        if (isVendorHost(url)) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initListeners() {
        webView.setWebViewClient(new BridgeViewClient(webView) {

            @Override
            public boolean shouldOverrideUrl(BridgeWebView webView, String url) {
                // Returning true for every scheme means the WebView never navigates on its own.
                // All http and https links load inside this view, and isTrustedPage then decides
                // per page whether bridge calls are answered.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.loadUrl(url);
                    return true;
                } else if (url.startsWith("wishr://")) {
                    try {
                        // If no installed activity handles the wishr link, startActivity throws,
                        // and the user is told to upgrade.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        runOnUiThread(this::showUpgradeTip);
                    }
                    return true;
                }
                // Any other scheme is blocked and a toast is shown instead.
                ToastUtils.showText(WebActivity.this.activity, "此协议不支持");
                return true;
            }

            private void showUpgradeTip() {
                ToastUtils.showText(WebActivity.this.activity, "此版本不支持，请升级到最新版本");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at exactly 100; any lower value, such as a new page starting
                // to load, shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits to calling onReceiveValue later; handleFileChooserResult
                // does so, passing null when the pick is cancelled.
                uploadCallbackArray = filePathCallback;
                WebActivity.this.openFileChooser();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                topBar.setTitle(title);
            }
        });

        // Each name is what the page calls through the bridge, and every one is gated by
        // registerTrustedHandler.
        registerTrustedHandler("jsGetUser", (data, callbackId, callback) -> getUserInfo(data, callbackId, callback));

        registerTrustedHandler("jsLogin", (data, callbackId, callback) -> handleLogin(data, callbackId, callback));

        registerTrustedHandler("jsPay", (data, callbackId, callback) -> handlePay(data, callbackId, callback));

        registerTrustedHandler("jsShare", (data, callbackId, callback) -> handleShare(data, callbackId, callback));

        registerTrustedHandler("jsBargainShare", (data, callbackId, callback) -> handleBargainShare(data, callbackId, callback));

        registerTrustedHandler("jsFinish", (data, callbackId, callback) -> handleFinish(data, callbackId, callback));

        registerTrustedHandler("jsClearHistory", (data, callbackId, callback) -> handleClearHistory(data, callbackId, callback));

        registerTrustedHandler("jsPlaceOrder", (data, callbackId, callback) -> handlePlaceOrder(data, callbackId, callback));
    }

    /**
     * The handler runs only for a page that isTrustedPage accepts; other pages get no answer.
     */
    private void registerTrustedHandler(String name, BridgeHandler handler) {
        webView.registerHandler(name, (data, callbackId, callback) -> {
            // The check runs on each call against the page loaded at that moment, not when the
            // handler is registered.
            if (isTrustedPage()) {
                handler.handler(data, callbackId, callback);
            }
        });
    }

    /**
     * The bridge answers the vendor's pages and those of the server the app talks to.
     */
    private boolean isTrustedPage() {
        // getUrl is null before any page has loaded, so every bridge call is rejected at that
        // point.
        String current = webView.getUrl();
        if (current == null) {
            return false;
        }
        String host = Uri.parse(current).getHost();
        // Besides vendor hosts, only the exact host built from HttpConstants.scheme and
        // HttpConstants.host is accepted. This comparison is case-sensitive, unlike isVendorHost,
        // which lowercases first.
        return isVendorHost(current) || host != null && host.equals(Uri.parse(HttpConstants.scheme + HttpConstants.host).getHost());
    }

    /**
     * 判断是否是有效的网址
     */
    public boolean isValidUrl(String url) {
        Pattern p = Pattern.compile(
                "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        return p.matcher(url.trim()).matches();
    }

    private static boolean isVendorHost(String url) {
        String host = Uri.parse(url.trim()).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // Accepts the bare domain or any subdomain. A host that only ends with the same letters,
        // without the separating dot, is rejected.
        return host.equals("vendor.example") || host.endsWith(".vendor.example");
    }

    public static void getUserInfo(String data, String callbackId, BridgeCallback callback) {
        // A logged-out user gets a null result rather than no answer, so the page can tell the two
        // apart.
        if (!AccountManager.getInstance().isLoggedIn()) {
            callback.onResult(null);
            return;
        }
        GsonBuilder gson = new GsonBuilder();
        // Only fields annotated with @Expose on the member object are serialized for the page.
        gson.excludeFieldsWithoutExposeAnnotation();
        callback.onResult(gson.create().toJson(AccountManager.getInstance().getMember()));
    }

    private void handleLogin(String data, String callbackId, BridgeCallback callback) {
        if (!checkLogin(true)) {
            return;
        }
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // The data must be a flat JSON object of strings; null data gives a null map, and then no
        // query is appended.
        Map<String, String> map = GsonHolder.getGson().fromJson(data, type);
        ApiRequest request = new LoginRedirectRequest(map);
        List<NameValuePair> pairs = new HttpHeaderBuilder().buildHeaders(request);
        Map<String, String> headers = new HashMap<>();

        for (NameValuePair pairItem : pairs) {
            headers.put(pairItem.getName(), pairItem.getValue());
        }
        // Pairs are appended as-is in map iteration order, without encoding. For example,
        // {"a":"1","b":"2"} turns the request URL into url?a=1&b=2.
        StringBuilder url = new StringBuilder(request.getUrl());
        if (map != null) {
            int index = 0;
            for (Map.Entry<String, String> item : map.entrySet()) {
                if (index == 0) {
                    url.append("?");
                } else {
                    url.append("&");
                }
                url.append(item.getKey());
                url.append("=");
                url.append(item.getValue());
                index++;
            }
        }
        // The login page is loaded with the request's headers, whatever its host.
        webView.loadUrl(url.toString(), headers);
    }

    private void handlePay(String data, String callbackId, BridgeCallback callback) {
        OrderBean order = GsonHolder.getGson().fromJson(data, OrderBean.class);
        if (order == null) {
            ToastUtils.showText(activity, "不能购买，系统错误.");
            return;
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("order", order);
        // The bridge callback ID travels to PayActivity and must come back under "callback_id", so
        // onActivityResult can answer the right JavaScript call.
        intent.putExtra("callback_id", callbackId);
        startActivityForResult(intent, PAY_REQUEST_CODE);
    }

    private void handleShare(String data, String callbackId, BridgeCallback callback) {
        ShareInfo shareInfo = GsonHolder.getGson().fromJson(data, ShareInfo.class);
        ShareDialog2 dialog = new ShareDialog2(activity, shareInfo);
        dialog.show();
    }

    private void handleBargainShare(String data, String callbackId, BridgeCallback callback) {
        try {
            // The data must hold a string "bargainId". A missing key or malformed JSON throws, the
            // exception is caught and logged, and the page gets nothing.
            JSONObject jb = new JSONObject(data);
            ApiRequest request = new ProductShareBargainRequest();
            request.addParam("bargainId", jb.getString("bargainId"));
            // The share dialog appears only for a non-null result; errors and completion are
            // ignored.
            request.callback = new ApiRequest.RequestCallback<ShareInfo>() {
                @Override
                public void onSuccess(ShareInfo shareInfo) {
                    if (shareInfo != null) {
                        ShareDialog2 dialog = new ShareDialog2(WebActivity.this.activity, shareInfo);
                        dialog.show();
                    }
                }

                @Override
                public void onError(int i, String str) {

                }

                @Override
                public void onComplete(boolean z) {

                }
            };
            // The subscription is kept in disposables with the activity's other requests.
            disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleFinish(String data, String callbackId, BridgeCallback callback) {
        finish();
    }

    private void handleClearHistory(String data, String callbackId, BridgeCallback callback) {
        // Only onClick reads this flag; the WebView's own history is left intact.
        historyCleared = true;
    }

    private void handlePlaceOrder(String data, String callbackId, BridgeCallback callback) {
        // Empty data is rejected with a toast before parsing; data that parses to null gets a
        // different toast.
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showText(activity, "系统错误");
            return;
        }
        ProductBean product = GsonHolder.getGson().fromJson(data, ProductBean.class);
        if (product == null) {
            ToastUtils.showText(activity, "系统错误,不能下单");
            return;
        }
        Intent intent = new Intent(activity, CreateOrderActivity.class);
        intent.putExtra("product", product);
        startActivity(intent);
        // The fade animations replace the default transition into CreateOrderActivity.
        overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void applyWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//设置webview支持javascript
        // 设置支持缩放 false为不支持
        settings.setBuiltInZoomControls(false);
        // 支持双击缩放，默认true
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage is needed by pages that keep state in localStorage or sessionStorage.
        settings.setDomStorageEnabled(true);
        //设置缓存地址
        settings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
        // File access is allowed for the view itself, but the two settings below stop file-scheme
        // pages from reading other files or reaching other origins.
        settings.setAllowFileAccess(true);// 设置可以访问文件
        //设置缓存
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Media may start without a user gesture.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * When several images come back, ClipData fills the array, but a non-null data string replaces
     * it with one Uri. Example: three picks with no data string give a three-element array, while
     * cancelling or a null intent gives null, which the WebView treats as no selection.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (uploadCallbackArray == null) {
                return;
            }
            Uri[] imageUris = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {

                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    imageUris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        imageUris[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    imageUris = new Uri[]{Uri.parse(dataString)};
            }
            uploadCallbackArray.onReceiveValue(imageUris);
            // Clearing the field makes sure the same callback is never answered twice.
            uploadCallbackArray = null;
        }
    }

    public final void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, and the chooser title is fixed.
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the page receives {"result": 1} or {"result": 0} through sendResponse under
        // the stored callback ID. A cancelled result or a missing ID shows a toast, and the page
        // gets no response.
        if (requestCode == PAY_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                ToastUtils.showText(activity, "获取支付结果失败");
                return;
            }

            String callbackId = data.getStringExtra("callback_id");
            if (callbackId == null) {
                ToastUtils.showText(activity, "获取支付结果失败!");
                return;
            }

            boolean success = data.getBooleanExtra("success", false);
            webView.sendResponse(callbackId, success ? "{\"result\": 1}" : "{\"result\": 0}");
        }
        // The payment branch falls through to here; because the request codes differ, it returns
        // at this check.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || (uploadCallback == null && uploadCallbackArray == null)) {
            return;
        }
        // This single Uri is used only for the older single-file callback; the array path re-reads
        // the intent in handleFileChooserResult.
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        if (uploadCallbackArray != null) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            // Steps back through page history unless the page has set historyCleared; otherwise
            // the activity closes.
            if (webView.canGoBack() && !historyCleared) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super so it is torn down while the activity is still
        // intact.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause and resumed after super.onResume, mirroring
        // the lifecycle order.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
