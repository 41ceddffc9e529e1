/*
 * Builds share requests from caller strings and hands them to the WeChatShare, WeiboShare and
 * QQShare helpers. Each Observable-based method packs its arguments into one ShareInfo, downloads
 * the bitmap at its url on a thread from Schedulers.executor(), then switches to the Android main
 * thread to call a share helper, returning the Disposable so the caller can cancel before
 * delivery. The two send methods skip that pipeline and call QQShare at once on the caller's
 * thread with the image URL as a plain string. Every download goes through fetchBitmap, reached
 * via loadBitmapFor, which yields null instead of throwing.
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

public class ShareHelper {

    /**
     * The six-argument ShareInfo constructor stores the strings by position as url, title, from,
     * desc and link, so path is the address downloaded and shareExtra becomes the link.
     */
    public Disposable shareMedia(Context context, String path, String mImageUrl, String title, String desc, String shareExtra) {
        // Observable.just needs a ready value, so the ShareInfo is built here on the calling
        // thread and only the map step is deferred; RxJava's Schedulers is written out in full
        // because the imported Schedulers is app.ui.util.Schedulers.
        return Observable
                .just(new ShareInfo(context, path, mImageUrl, title, desc, shareExtra))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws ExecutionException, InterruptedException {
                        // Runs on the executor thread chosen by subscribeOn, keeping the blocking
                        // network read off the main thread; a failed download just leaves image
                        // null, so the share still goes ahead.
                        shareInfo.setImage(loadBitmapFor(ShareHelper.this, shareInfo.getContext().getApplicationContext(), shareInfo.getUrl()));
                        return shareInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfo) {
                        WeChatShare shareUtil = new WeChatShare();
                        // Runs on the main thread after observeOn. A null or empty link is
                        // replaced by desc, so link "" with desc "Hello" sends "Hello" as the last
                        // argument.
                        shareUtil.shareMusic(shareInfo.getContext(), 1, shareInfo.getImage(),
                                shareInfo.getTitle(), shareInfo.getFrom(), shareInfo.getDesc(),
                                TextUtils.isEmpty(shareInfo.getLink()) ? shareInfo.getDesc() : shareInfo.getLink());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors from upstream and exceptions thrown inside the success consumer
                        // both land here and are only printed; the caller gets no signal.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Same ShareInfo layout, download and link fallback as shareMedia; only the int passed to
     * shareMusic differs, 0 here instead of 1.
     */
    public Disposable shareMediaPreview(Context context, String path, String mImageUrl, String title, String desc, String shareExtra) {
        return Observable
                .just(new ShareInfo(context, path, mImageUrl, title, desc, shareExtra))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws ExecutionException, InterruptedException {
                        shareInfo.setImage(loadBitmapFor(ShareHelper.this, shareInfo.getContext().getApplicationContext(), shareInfo.getUrl()));
                        return shareInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfo) {
                        WeChatShare shareUtil = new WeChatShare();
                        shareUtil.shareMusic(shareInfo.getContext(), 0, shareInfo.getImage(),
                                shareInfo.getTitle(), shareInfo.getFrom(), shareInfo.getDesc(),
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
     * The seven-argument constructor stores url, desc, link, shareExtra as extra and tag, leaving
     * title and from null; url is what the map step downloads.
     */
    public Disposable shareWebPage(Context context, String url, String desc, String link, String shareExtra, String tag) {
        return Observable
                .just(new ShareInfo(context, url, desc, link, shareExtra, tag, 0))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws ExecutionException, InterruptedException {
                        shareInfo.setImage(loadBitmapFor(ShareHelper.this, shareInfo.getContext().getApplicationContext(), shareInfo.getUrl()));
                        return shareInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfo) {
                        WeChatShare shareUtil = new WeChatShare();
                        // No fallback here: link reaches shareMiniProgram as it is, even when null
                        // or empty.
                        shareUtil.shareMiniProgram(shareInfo.getContext(), shareInfo.getExtra(), shareInfo.getTag(),
                                shareInfo.getImage(), shareInfo.getDesc(), shareInfo.getLink());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The five-argument ShareInfo constructor stores the strings by position as url, title, desc
     * and link, so path is downloaded and desc becomes the link.
     */
    public Disposable shareText(Context context, String path, String mImageUrl, String title, String desc) {
        return Observable
                .just(new ShareInfo(context, path, mImageUrl, title, desc))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws ExecutionException, InterruptedException {
                        shareInfo.setImage(loadBitmapFor(ShareHelper.this, shareInfo.getContext().getApplicationContext(), shareInfo.getUrl()));
                        return shareInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfo) {
                        WeChatShare shareUtil = new WeChatShare();
                        // The link fallback matches shareMedia; shareTextPreview differs only by
                        // passing 0 instead of 1.
                        shareUtil.shareVideo(shareInfo.getContext(), 1, shareInfo.getImage(),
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
     * Identical to shareText except for the int passed to shareVideo.
     */
    public Disposable shareTextPreview(Context context, String path, String mImageUrl, String title, String desc) {
        return Observable
                .just(new ShareInfo(context, path, mImageUrl, title, desc))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws ExecutionException, InterruptedException {
                        shareInfo.setImage(loadBitmapFor(ShareHelper.this, shareInfo.getContext().getApplicationContext(), shareInfo.getUrl()));
                        return shareInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfo) {
                        WeChatShare shareUtil = new WeChatShare();
                        shareUtil.shareVideo(shareInfo.getContext(), 0, shareInfo.getImage(),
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
     * Builds the ShareInfo and downloads exactly as shareText does, but delivers through
     * WeiboShare.
     */
    public Disposable shareFile(Context context, String path, String mImageUrl, String title, String desc) {
        return Observable
                .just(new ShareInfo(context, path, mImageUrl, title, desc))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws ExecutionException, InterruptedException {
                        shareInfo.setImage(loadBitmapFor(ShareHelper.this, shareInfo.getContext().getApplicationContext(), shareInfo.getUrl()));
                        return shareInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfo) {
                        WeiboShare share = new WeiboShare();
                        // Each share creates a fresh WeiboShare and calls authorize on it before
                        // shareWebpage, both on the main thread.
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
     * Static forwarder used by the anonymous map functions; it only calls fetchBitmap on the given
     * instance, so a null shareHelper fails inside the map step and reaches the error consumer.
     */
    public static Bitmap loadBitmapFor(ShareHelper shareHelper, Context context, String path) throws ExecutionException, InterruptedException {
        return shareHelper.fetchBitmap(context, path);
    }

    /**
     * Synchronous, with no download: mImageUrl goes to QQShare as a string. A null or empty desc
     * is replaced by title, so desc "" with title "Song" sends "Song".
     */
    public void sendLinkShare(Context context, String path, String mImageUrl, String title, String desc) {
        QQShare share = new QQShare();
        share.shareWebpage(context, 2, path, mImageUrl, title,
                TextUtils.isEmpty(desc) ? title : desc);
    }

    public void sendImageShare(Context context, String path, String mImageUrl, String title, String desc) {
        QQShare share = new QQShare();
        // Unlike sendLinkShare, desc is passed unchanged even when empty, and the int argument is
        // 1 rather than 2.
        share.shareWebpage(context, 1, path, mImageUrl, title, desc);
    }

    // Downloads the image at url; returns null on any failure.
    public final Bitmap fetchBitmap(Context context, String url) throws ExecutionException, InterruptedException {
        try {
            URL urls = new URL(url);
            // A null or malformed url, a network error, or content that is not an InputStream
            // throws and is caught below; bytes that BitmapFactory cannot decode also give null,
            // without throwing.
            return BitmapFactory.decodeStream((InputStream) urls.getContent());
        } catch (Exception e) {
            return null;
        }
    }
}
