package app.media;

import af.z_2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrorel.basic.utils.MD5;
import com.google.android.exoplayer2.q_2;

import gf.o_2;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.ui.util.i_2;

public class CacheManager implements com.google.android.exoplayer2.upstream.cache.a_2.c_2 {

    /**
     * 512 * 1024 = 524288 bytes. preCache works on this range, from offset 0 of each URL.
     */
    public static final int CACHE_SIZE_BYTES = 512 * 1024;

    public static CacheManager instance;

    public com.google.android.exoplayer2.upstream.a_2.a_3 upstreamFactory;
    public com.google.android.exoplayer2.upstream.cache.c_2 cache;

    /**
     * The first caller's context is the only one ever passed to the constructor. Contexts given in
     * later calls are ignored.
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

    /**
     * Callback for a skipped cache; it only logs the reason code.
     */
    @Override
    public void a(int reason) {
        m3.d_2.q("ExoPlay", "onCacheIgnored: " + reason);
    }

    /**
     * Only logs the two byte counts, tab-separated.
     */
    @Override
    public void b(long cacheSizeBytes, long cachedBytesRead) {
        m3.d_2.j("ExoPlay", "cacheSizeBytes: " + cacheSizeBytes + "\t cachedBytesRead: " + cachedBytesRead);
    }

    public com.google.android.exoplayer2.upstream.cache.c_2 getCache() {
        return cache;
    }


    /**
     * A null or empty url returns before Uri.parse is called.
     */
    public void preCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (cache.n(uri.toString(), 0L, CACHE_SIZE_BYTES)) {
            return;
        }
        new com.google.android.exoplayer2.upstream.b_2(uri, 0L, CACHE_SIZE_BYTES, null);
    }


    /**
     * The media id is the MD5 of the full URI string, so the same URL always yields the same id.
     * requireNonNull fails fast instead of building an item with no id.
     */
    public q_2 createMediaItem(Uri uri) {
        q_2.c_2 builder = new q_2.c_2();
        String mediaId = MD5.encode(uri.toString());
        Objects.requireNonNull(mediaId);
        builder.a = mediaId;
        builder.b = uri;
        return builder.a();
    }

    /**
     * Every file item gets the same literal id "mediaId", so ids cannot tell file items apart.
     */
    public q_2 createFileMediaItem(File file) {
        q_2.c_2 builder = new q_2.c_2();
        builder.a = "mediaId";
        builder.b = Uri.fromFile(file);
        return builder.a();
    }


    /**
     * delay is read as milliseconds before cacheUrl receives the url. The 0 returned from apply is
     * discarded.
     */
    public void preloadAsync(String url, long delay) {
        z_2.m3(url)
                .b4(of.b_2.b(i_2.a()))
                .x1(delay, TimeUnit.MILLISECONDS)
                .A3(new o_2<String, Object>() {
                    @Override
                    public Object apply(String s) throws Exception {
                        cacheUrl(s);
                        return 0;
                    }
                })
                .D5();
    }
}
