/*
 * Cache key identified by one non-null URL string. equals and hashCode use only that string and
 * ignore the resultCacheable flag.
 */
package image.cache;

import android.net.Uri;

import java.util.Objects;

/**
 * {@link CacheKey} implementation based on a URI string.
 */
public class SimpleCacheKey implements CacheKey {

    public final String uriString;
    public final boolean resultCacheable;

    public SimpleCacheKey(String url) {
        this(url, false);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Subclasses pass this instanceof test, so a SimpleCacheKey and an ObjectUriCacheKey with
        // the same string compare equal.
        if (o instanceof SimpleCacheKey) {
            SimpleCacheKey cacheKey = (SimpleCacheKey) o;
            return this.uriString.equals(cacheKey.uriString);
        }
        return false;
    }

    public SimpleCacheKey(String url, boolean resultCacheable) {
        // A null url throws NullPointerException here, which lets equals, hashCode and matchesUri
        // skip null checks.
        Objects.requireNonNull(url);
        this.uriString = url;
        this.resultCacheable = resultCacheable;
    }

    @Override
    public boolean matchesUri(Uri uri) {
        return uriString.contains(uri.toString());
    }

    @Override
    public boolean isResultCacheable() {
        return resultCacheable;
    }

    @Override
    public String getUriString() {
        return uriString;
    }

    @Override
    public int hashCode() {
        return uriString.hashCode();
    }

    @Override
    public String toString() {
        return uriString;
    }
}
