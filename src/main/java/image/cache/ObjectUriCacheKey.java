/*
 * A SimpleCacheKey that also carries an optional object and a Uri beside its URL string. Equality
 * and hashing come from SimpleCacheKey, so two keys with the same URL are equal whatever object or
 * Uri they hold.
 */
package image.cache;

import android.net.Uri;

import javax.annotation.Nullable;

/**
 * Cache key that also holds an object and a URI.
 */
public class ObjectUriCacheKey extends SimpleCacheKey {

    @Nullable
    public final Object object;
    public final Uri uri;

    public ObjectUriCacheKey(
            String url,
            @Nullable Object object,
            Uri uri) {
        // Always built with resultCacheable set to false.
        super(url, false);
        this.object = object;
        this.uri = uri;
    }

    @Nullable
    public Object getObject() {
        return object;
    }

    public Uri getUri() {
        return uri;
    }
}
