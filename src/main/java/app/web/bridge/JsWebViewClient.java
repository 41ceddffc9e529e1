/*
 * Forwards WebView page lifecycle and error events to an optional WebViewListener and decides how
 * links load. The client remembers the last link URL, so onReceivedHttpError reports failures only
 * for that URL and ignores other requests. Links go to the listener first. Then http and https
 * links load in the same view, and other schemes are tried as external intents.
 */
package app.web.bridge;

import app.web.WebViewListener;
import androidx.annotation.RequiresApi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Every callback casts the WebView to the ixrorel WebView subtype, so this client must only be
 * attached to that class or a ClassCastException follows.
 */
public class JsWebViewClient extends WebViewClient {
    /**
     * Null until setWebViewCallback runs. Every callback checks for null before forwarding.
     */
    public WebViewListener listener;
    /**
     * Set only by the string shouldOverrideUrlLoading, so no HTTP error is reported before the
     * first link passes through it.
     */
    public String url;

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (listener != null) {
            listener.onPageFinished((com.ixrorel.basic.view.web.WebView) webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (listener != null) {
            listener.onPageStarted((com.ixrorel.basic.view.web.WebView) webView, url, bitmap);
        }
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (listener != null) {
            listener.onReceivedError((com.ixrorel.basic.view.web.WebView) webView, errorCode, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // only report HTTP errors for the URL last loaded through this client
        if (!TextUtils.isEmpty(url) && url.equals(request.getUrl().toString())) {
            if (listener != null) {
                // The HTTP status, such as 404, travels in the same errorCode slot as WebView
                // error codes.
                listener.onReceivedError((com.ixrorel.basic.view.web.WebView) view, errorResponse.getStatusCode(), request.getUrl().toString());
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base implementation cancels the load. The listener is told afterwards, with the
        // primary SSL error code in the errorCode slot.
        super.onReceivedSslError(view, handler, error);
        if (listener != null) {
            listener.onReceivedError((com.ixrorel.basic.view.web.WebView) view, error.getPrimaryError(), error.getUrl());
        }
    }

    @Override
    @Deprecated
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        this.url = url;
        // A listener returning true claims the URL and stops all further handling.
        if (listener != null && listener.shouldOverrideUrl((com.ixrorel.basic.view.web.WebView) webView, url)) {
            return true;
        } else {
            if (url.startsWith("https://") || url.startsWith("http://")) {
                webView.loadUrl(url);
                return true;
            } else {
                // non-web schemes are handed to a matching app, if any
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector, and adding the browsable category, leaves
                    // resolution to apps that accept browsable links rather than a component named
                    // in the URI.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (intent.resolveActivity(webView.getContext().getPackageManager()) != null) {
                        webView.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached when parsing fails or no activity resolves. False lets the WebView handle
            // the URL itself.
            return false;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The base implementation passes the request's URL string to the overload above, so both
        // entry points share its handling.
        return super.shouldOverrideUrlLoading(view, request);
    }


    public void setWebViewCallback(WebViewListener listener) {
        this.listener = listener;
    }
}
