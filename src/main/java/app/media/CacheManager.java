/*
 * Keeps one process-wide instance that holds an ExoPlayer cache and upstream factory, turns URLs
 * and files into MediaItems, and schedules delayed preloads of a URL through RxJava. preCache
 * stops early for a URL whose first CACHE_SIZE_BYTES are already cached, and the cache data-source
 * callbacks only log under the "ExoPlay" tag.
 */
package app.media;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrorel.basic.utils.MD5;
import com.google.android.exoplayer2.MediaItem;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;


public class CacheManager implements com.google.android.exoplayer2.upstream.cache.CacheDataSource.EventListener {

    /**
     * Length of the prefix that preCache checks: 512 * 1024 = 524288 bytes, starting at offset 0.
     */
    public static final int CACHE_SIZE_BYTES = 512 * 1024;

    public static CacheManager instance;

    public com.google.android.exoplayer2.upstream.DataSource.Factory upstreamFactory;
    public com.google.android.exoplayer2.upstream.cache.Cache cache;

    /**
     * Double-checked creation: only the first call's context reaches the constructor, and later
     * calls return the stored instance and ignore their argument.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    public CacheManager(Context context) {
    }


    public void cacheUrl(String url) {
    }

    @Override
    public void onCacheIgnored(int reason) {
        com.google.android.exoplayer2.util.Log.w("ExoPlay", "onCacheIgnored: " + reason);
    }

    @Override
    public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
        com.google.android.exoplayer2.util.Log.d("ExoPlay", "cacheSizeBytes: " + cacheSizeBytes + "\t cachedBytesRead: " + cachedBytesRead);
    }

    public com.google.android.exoplayer2.upstream.cache.Cache getCache() {
        return cache;
    }


    public void preCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // A null cache, or bytes 0 to 524288 of this URI already in it, ends the call.
        if (cache == null || cache.isCached(uri.toString(), 0L, CACHE_SIZE_BYTES)) {
            return;
        }
        new com.google.android.exoplayer2.upstream.DataSpec(uri, 0L, CACHE_SIZE_BYTES, null);
    }


    public MediaItem createMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        // The id is the MD5 of the full URI string, so equal URIs get equal ids; requireNonNull
        // throws if encode yields null.
        String mediaId = MD5.encode(uri.toString());
        Objects.requireNonNull(mediaId);
        builder.setMediaId(mediaId);
        builder.setUri(uri);
        return builder.build();
    }

    public MediaItem createFileMediaItem(File file) {
        MediaItem.Builder builder = new MediaItem.Builder();
        // Every file item carries this same fixed id, unlike createMediaItem.
        builder.setMediaId("mediaId");
        builder.setUri(Uri.fromFile(file));
        return builder.build();
    }


    /**
     * RxJava's delay operator emits on its computation scheduler, so cacheUrl runs there once
     * delay milliseconds have passed, not on the executor given to observeOn.
     */
    public void preloadAsync(String url, long delay) {
        Observable.just(url)
                .observeOn(Schedulers.from(app.ui.util.Schedulers.executor()))
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String s) throws Exception {
                        cacheUrl(s);
                        // RxJava 2 does not allow map to return null, so a placeholder value is
                        // emitted.
                        return 0;
                    }
                })
                .subscribe();
    }
}
