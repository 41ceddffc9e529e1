package image.cache;

import com.facebook.cache.common.CacheEventListener;

/**
 * A no-op implementation of the Cache Event Listener.
 * This code is Thread safe, since it has no state.
 */
public class NoOpCacheEventListener implements CacheEventListener {

  /**
   * Every callback in this class, c() included, is empty. Each one ignores its argument and
   * returns at once.
   */
  @Override
  public void a(com.facebook.cache.common.CacheEvent cacheKey) {
  }

  @Override
  public void b(com.facebook.cache.common.CacheEvent cacheKey) {
  }

  @Override
  public void c() {
  }

  @Override
  public void d(com.facebook.cache.common.CacheEvent cacheKey) {
  }

  @Override
  public void e(com.facebook.cache.common.CacheEvent cacheKey) {
  }

  @Override
  public void f(com.facebook.cache.common.CacheEvent cacheKey) {
  }

  @Override
  public void g(com.facebook.cache.common.CacheEvent cacheKey) {
  }

  @Override
  public void h(com.facebook.cache.common.CacheEvent cacheKey) {
  }
}
