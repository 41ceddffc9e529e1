/*
 * Base client for bridge pages; subclasses override shouldOverrideUrl to handle links themselves
 * instead of letting the WebView load them.
 */
package app.bridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The WebViewClient of a BridgeWebView: defines the JS bridge in every page once it has loaded, and
 * hands every link the page follows to shouldOverrideUrl.
 */
public class BridgeViewClient extends WebViewClient {

    public BridgeWebView webView;

    public BridgeViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * @return true when the link is handled here, false lets the WebView load it
     */
    public boolean shouldOverrideUrl(BridgeWebView webView, String url) {
        return false;
    }

    @Override
    @Deprecated
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Passes the stored BridgeWebView rather than view, so subclasses get the bridge type
        // without a cast.
        return shouldOverrideUrl(webView, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after super on every finished load, because a new page starts without the scripts
        // of the previous one.
        webView.injectBridge();
    }
}
