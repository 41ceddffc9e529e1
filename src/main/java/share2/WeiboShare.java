/*
 * authorize registers the app with the Weibo SDK. shareWebpage then finds the Activity behind the
 * given context and sends a webpage message with the title, description, link and optional
 * thumbnail through WbShareHandler.
 */
package share2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import app.share.WechatConfig;

/**
 * 微博分享：先 authorize 注册应用，再发网页消息
 */
public class WeiboShare {

    public void authorize(Context context) {
        WbSdk.install(context, new AuthInfo(context, WechatConfig.WEIBO_APP_KEY, WechatConfig.WEIBO_REDIRECT_URL, WechatConfig.WEIBO_SCOPE));
    }

    public void shareWebpage(Context context, Bitmap thumb, String url, String title, String desc) {
        // 对话框的 context 包着 Activity，分享需要 Activity
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            // Each step unwraps one ContextWrapper layer; the loop stops at the first Activity or
            // at a context that wraps nothing further.
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            // If no Activity is found, the share is dropped without any signal to the caller.
            return;
        }
        WebpageObject webpage = new WebpageObject();
        // Every shared object gets a fresh GUID, and the description also serves as the default
        // text.
        webpage.identify = Utility.generateGUID();
        webpage.title = title;
        webpage.description = desc;
        webpage.actionUrl = url;
        webpage.defaultText = desc;
        if (thumb != null) {
            webpage.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = webpage;
        WbShareHandler handler = new WbShareHandler((Activity) context);
        handler.registerApp();
        handler.shareMessage(message, false);
    }
}
