/*
 * Sets up the Weibo SDK and a share handler in onCreate. It then loads a remote image at 500x500,
 * switches to the main thread and posts a webpage message whose thumbnail is that image scaled to
 * 150x150. The handler field is the shared state: onNewIntent passes returned intents to it, and
 * the outcome comes back through this activity's own three WbShareCallback methods. shareImage
 * sends a text-plus-image message through the same handler, so it can only work after onCreate has
 * assigned it.
 */
package com.ixrorel.module.share.wrapper;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

import app.share.WechatConfig;
import app.ui.click.ToastUtils;

import io.reactivex.functions.Consumer;

import com.sina.weibo.sdk.share.WbShareHandler;

import imageload.ImageCallback;
import imageload.ImageLoader;
import imageload.ImageSize;

import java.lang.ref.SoftReference;

import com.sina.weibo.sdk.share.WbShareCallback;

import com.sina.weibo.sdk.utils.Utility;

import com.sina.weibo.sdk.WbSdk;

/**
 * Installs the Weibo SDK, registers a share handler and posts a webpage message. The three
 * WbShareCallback methods show toast text for success, cancel and failure.
 */
public class ShareWeiBoActivity extends Activity implements WbShareCallback {

    /**
     * Null until onCreate assigns it; shareImage, onNewIntent and getShareHandler all dereference
     * it without a check.
     */
    public WbShareHandler shareHandler;

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthInfo authInfo = new AuthInfo(this, WechatConfig.WEIBO_APP_KEY,
                "http://weibo_oauth.video.example", WechatConfig.WEIBO_SCOPE);
        WbSdk.install(this, authInfo);
        //微博分享
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        //设置主题颜色
        shareHandler.setProgressColor(0xff33b5e5);

        // Only onLoaded acts on the result; onStart is left empty.
        new ImageLoader()
                .load("http://gslb.miaopai.com/stream/ge5HcdlJhNmMgqu0z72cEuzDwAcmVQbcwHbkTw___m.jpg",
                        new ImageSize(500, 500), new ImageCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onLoaded(SoftReference<Bitmap> bitmap) {
                                Bitmap loaded = bitmap.get();
                                // The bitmap is held by a SoftReference and may already have been
                                // collected; in that case nothing is shared.
                                if (loaded == null) {
                                    return;
                                }
                                // observeOn moves message building and the share call onto the
                                // Android main thread; the error consumer only prints the stack
                                // trace.
                                Observable.just(loaded)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Bitmap>() {
                                            @Override
                                            public void accept(Bitmap bitmap) {
                                                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                                                WebpageObject mediaObject = new WebpageObject();
                                                // Each share gets a freshly generated GUID as the
                                                // webpage object's identifier.
                                                mediaObject.identify = Utility.generateGUID();
                                                mediaObject.title = "测试title";                              //显示标题
                                                mediaObject.description = "测试描述";                                          //显示描述
                                                // The 150x150 copy is made before the source bitmap
                                                // is recycled on the next line; swapping the two
                                                // lines would scale a bitmap that has already been
                                                // recycled.
                                                Bitmap bmp150150 = Bitmap.createScaledBitmap(bitmap, 150, 150, true); //缩略图
                                                bitmap.recycle();
                                                mediaObject.setThumbImage(bmp150150);
                                                mediaObject.actionUrl = "http://video.example/v/Y0LJ3rPflbj5YeBTFTHHRGXouBIwLEFmBZKSMQ__.html";                           //网页点击链接
                                                mediaObject.defaultText = "Webpage 默认文案";                             //微博文案
                                                weiboMessage.mediaObject = mediaObject;
                                                // Goes through the static accessor, which returns
                                                // the same handler field that onCreate set above.
                                                getShareHandler(ShareWeiBoActivity.this).shareMessage(weiboMessage, true);
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                        });
                            }
                        });
    }

    /**
     * 分享图片到微博
     */
    public final void shareImage(Bitmap bitmap) {

        //初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The text object carries the post text, a title and a link; it travels in the same
        // message as the full-size image set below.
        TextObject textObject = new TextObject();
        textObject.text = "洛杉矶美食探店，你猜美国人会吃内脏吗？一家没有名字的店，颠覆你的想象，惊艳！尤其是这个扎耳朵，大赞哦！";
        textObject.title = "xxxx";
        textObject.actionUrl = "http://video.example/v/Y0LJ3rPflbj5YeBTFTHHRGXouBIwLEFmBZKSMQ__.html";

        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        // The image object gets the caller's bitmap unscaled, unlike the 150x150 thumbnail used in
        // onCreate.
        imageObject.setImageObject(bitmap);
        weiboMessage.imageObject = imageObject;

        //发送消息
        shareHandler.shareMessage(weiboMessage, true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // This activity is passed as the WbShareCallback for the handled intent.
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * Returns null if called before the activity's onCreate has run.
     */
    public static WbShareHandler getShareHandler(ShareWeiBoActivity weiBoActivity) {
        return weiBoActivity.shareHandler;
    }

    /**
     * Each of the three callbacks only shows a toast; none of them finishes the activity or passes
     * the outcome on.
     */
    @Override
    public void onWbShareSuccess() {
        ToastUtils.showText(this, "success");
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showText(this, "onWbShareCancel");
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showText(this, "onWbShareFail");
    }

}
