package image.cache;

import com.facebook.cache.common.CacheEventListener;

/**
 * A no-op implementation of the Cache Event Listener.
 * This code is Thread safe, since it has no state.
 */
public class NoOpCacheEventListener implements CacheEventListener {

  /**
   * Every callback in this class, onCleared() included, is empty. Each one ignores its argument and
   * returns at once.
   */
  @Override
  public void onEviction(com.facebook.cache.common.CacheEvent cacheKey) {
  }

  @Override
  public void onHit(com.facebook.cache.common.CacheEvent cacheKey) {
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
