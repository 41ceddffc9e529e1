/*
 * Cache event listener whose callbacks all do nothing, handed out as one shared instance that is
 * created lazily.
 */
package image.cache;

import com.facebook.cache.common.CacheEventListener;

import javax.annotation.Nullable;

/**
 * Singleton implementation of a Cache Eventing facility which Does nothing.
 */
public class SingletonCacheEventListener implements CacheEventListener {

    /**
     * Null until the first getInstance() call, and public, so other code can also assign it.
     */
    @Nullable
    public static SingletonCacheEventListener instance;

    /**
     * The whole method is synchronized, so concurrent first calls create only one object. Every
     * later call still takes the lock.
     */
    public static synchronized SingletonCacheEventListener getInstance() {
        if (instance == null) {
            instance = new SingletonCacheEventListener();
        }
        return instance;
    }

    /**
     * This callback and each one below return at once, so all cache events are dropped.
     */
    @Override
    public void onEviction(com.facebook.cache.common.CacheEvent cacheKey) {
    }

    @Override
    public void onHit(com.facebook.cache.common.CacheEvent cacheKey ) {
    }

    @Override
    public void onCleared() {
    }

    @Override
    public void onMiss(com.facebook.cache.common.CacheEvent cacheKey) {
    }

    @Override
    public void onReadException(com.facebook.cache.common.CacheEvent cacheKey) {
    }

    @Override
    public void onWriteAttempt(com.facebook.cache.common.CacheEvent cacheKey) {
    }

    @Override
    public void onWriteException(com.facebook.cache.common.CacheEvent cacheKey) {
    }

    @Override
    public void onWriteSuccess(com.facebook.cache.common.CacheEvent cacheKey) {
    }
}
