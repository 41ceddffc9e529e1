package image.cache;

import android.net.Uri;

import java.util.List;
import java.util.Objects;

/**
 * The complex cache key.
 * A complex cache key consists of multiple keys which can be used for a cache lookup.
 */
public class MultiCacheKey implements CacheKey {

    public final List<CacheKey> keys;

    public MultiCacheKey(List<CacheKey> keys) {
        // The list is kept as given, not copied. Later changes to it change equals, hashCode and
        // lookups.
        Objects.requireNonNull(keys);
        this.keys = keys;
    }

    @Override
    public boolean matchesUri(Uri uri) {
        // True if any child matches. An empty list never matches.
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).matchesUri(uri)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MultiCacheKey) {
            MultiCacheKey multiKey = (MultiCacheKey) o;
            return this.keys.equals(multiKey.keys);
        }
        return false;
    }

    @Override
    public String toString() {
        return "MultiCacheKey:" + keys.toString();
    }

    @Override
    public boolean isResultCacheable() {
        // Always false, so getEncodedKeys encodes every child instead of taking raw URIs.
        return false;
    }

    /**
     * An empty key list throws IndexOutOfBoundsException here.
     */
    @Override
    public String getUriString() {
        // The main uri is the one of the first key.
        return keys.get(0).getUriString();
    }

    public List<CacheKey> getKeys() {
        return keys;
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }
}
