/*
 * Provides another set of share entry points following the same flow as ShareHelper, but with its
 * own fetchBitmap. Each Observable-based method packs its arguments into a ShareInfo, downloads
 * the bitmap at its url on a thread from Schedulers.executor(), then calls a WeChatShare or
 * WeiboShare helper on the Android main thread and returns the Disposable for cancellation. The
 * two send methods call QQShare at once on the caller's thread without downloading anything. A
 * failed download yields a null image rather than an error.
 */
package app.share;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.disposables.Disposable;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import app.ui.util.Schedulers;

import share2.QQShare;
import share2.WeChatShare;
import share2.WeiboShare;

public class ShareLauncher {
    /**
     * The seven-argument constructor stores url, desc, link, shareExtra as extra and tag, leaving
     * title null; url is what the map step downloads.
     */
    public Disposable shareWebPageAlt(Context context, String url, String desc, String link, String shareExtra, String tag) {
        // The ShareInfo is built immediately on the calling thread; RxJava's Schedulers is fully
        // qualified because the imported name refers to app.ui.util.Schedulers.
        return Observable
                .just(new ShareInfo(context, url, desc, link, shareExtra, tag, 0))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws ExecutionException, InterruptedException {
                        // Runs on the executor thread from subscribeOn, so the blocking download
                        // stays off the main thread; a failed download leaves image null and the
                        // share proceeds.
                        shareInfo.setImage(loadBitmapFor(ShareLauncher.this, shareInfo.getContext().getApplicationContext(), shareInfo.getUrl()));
                        return shareInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfo) {
                        WeChatShare shareUtil = new WeChatShare();
                        // link is handed over unchanged, with no fallback to desc when it is
                        // empty.
                        shareUtil.shareMiniProgram(shareInfo.getContext(), shareInfo.getExtra(), shareInfo.getTag(),
                                shareInfo.getImage(), shareInfo.getDesc(), shareInfo.getLink());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors from upstream and exceptions thrown by the success consumer above
                        // are printed and otherwise dropped.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The five-argument ShareInfo constructor assigns the strings by position to url, title, desc
     * and link, so url is downloaded and desc ends up as the link.
     */
    public Disposable shareImage(Context context, String url, String mImageUrl, String title, String desc) {
        return Observable
                .just(new ShareInfo(context, url, mImageUrl, title, desc))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws ExecutionException, InterruptedException {
                        shareInfo.setImage(loadBitmapFor(ShareLauncher.this, shareInfo.getContext().getApplicationContext(), shareInfo.getUrl()));
                        return shareInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfo) {
                        WeChatShare shareUtil = new WeChatShare();
                        // A null or empty link falls back to desc, so link null with desc "Hi"
                        // sends "Hi"; shareFileAlt makes the same call with 0 instead of 1.
                        shareUtil.shareWebpage(shareInfo.getContext(), 1, shareInfo.getImage(),
                                shareInfo.getTitle(), shareInfo.getDesc(),
                                TextUtils.isEmpty(shareInfo.getLink()) ? shareInfo.getDesc() : shareInfo.getLink());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * By position, the ShareInfo gets url as its download address, path as title, mImageUrl as
     * desc and desc as link.
     */
    public Disposable shareFileAlt(Context context, String url, String path, String mImageUrl, String desc) {
        return Observable
                .just(new ShareInfo(context, url, path, mImageUrl, desc))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws ExecutionException, InterruptedException {
                        shareInfo.setImage(loadBitmapFor(ShareLauncher.this, shareInfo.getContext().getApplicationContext(), shareInfo.getUrl()));
                        return shareInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfo) {
                        WeChatShare shareUtil = new WeChatShare();
                        shareUtil.shareWebpage(shareInfo.getContext(), 0, shareInfo.getImage(),
                                shareInfo.getTitle(), shareInfo.getDesc(),
                                TextUtils.isEmpty(shareInfo.getLink()) ? shareInfo.getDesc() : shareInfo.getLink());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * By position, the ShareInfo gets url, title, mImageUrl as desc and desc as link; delivery
     * goes through WeiboShare instead of WeChatShare.
     */
    public Disposable shareLink(Context context, String url, String title, String mImageUrl, String desc) {
        return Observable
                .just(new ShareInfo(context, url, title, mImageUrl, desc))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws ExecutionException, InterruptedException {
                        shareInfo.setImage(loadBitmapFor(ShareLauncher.this, shareInfo.getContext().getApplicationContext(), shareInfo.getUrl()));
                        return shareInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfo) {
                        WeiboShare share = new WeiboShare();
                        // A new WeiboShare is authorized before every share, on the main thread.
                        share.authorize(shareInfo.getContext());
                        share.shareWebpage(shareInfo.getContext(), shareInfo.getImage(),
                                shareInfo.getTitle(), shareInfo.getDesc(),
                                TextUtils.isEmpty(shareInfo.getLink()) ? shareInfo.getDesc() : shareInfo.getLink());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Static forwarder used by the map functions; it only calls fetchBitmap on the given instance.
     */
    public static Bitmap loadBitmapFor(ShareLauncher shareHelper, Context context, String path) throws ExecutionException, InterruptedException {
        return shareHelper.fetchBitmap(context, path);
    }

    /**
     * Synchronous and download-free: mImageUrl is passed as a string. A null or empty desc is
     * replaced by title, so desc null with title "Clip" sends "Clip".
     */
    public void sendTextShare(Context context, String path, String mImageUrl, String title, String desc) {
        QQShare share = new QQShare();
        share.shareWebpage(context, 2, path, mImageUrl, title,
                TextUtils.isEmpty(desc) ? title : desc);
    }

    public void sendMediaShare(Context context, String path, String mImageUrl, String title, String desc) {
        QQShare share = new QQShare();
        // desc goes through unchanged, and the int argument is 1 where sendTextShare passes 2.
        share.shareWebpage(context, 1, path, mImageUrl, title, desc);
    }

    // Downloads the image at url; returns null on any failure.
    public final Bitmap fetchBitmap(Context context, String url) throws ExecutionException, InterruptedException {
        try {
            URL urls = new URL(url);
            // A null or malformed url, a network failure or non-InputStream content throws and is
            // caught below; undecodable bytes make decodeStream return null directly.
            return BitmapFactory.decodeStream((InputStream) urls.getContent());
        } catch (Exception e) {
            return null;
        }
    }
}
