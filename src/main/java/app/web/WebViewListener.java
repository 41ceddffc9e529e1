/*
 * Callback set for page events of the library WebView: page start and finish, load errors,
 * progress, received title, and URL override decisions.
 */
package app.web;

import android.graphics.Bitmap;

import com.ixrorel.basic.view.web.WebView;

public interface WebViewListener {
    void onPageStarted(WebView webView, String url, Bitmap favicon);


    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView webView, int i, String description);


    //网页加载进度
    void onProgressChanged(int i);

    void onTitleReceived(String title);


    boolean shouldOverrideUrl(WebView webView, String url);

}
