package image.cache;

import android.net.Uri;

/**
 * Interface for the cache key.
 */
public interface CacheKey {

  /**
   * Returns if the key's URI string is used as it is instead of being encoded.
   */
  boolean isResultCacheable();

  /**
   * Returns the main URI string that this key represents. */
  String getUriString();

  /**
   * Is key uses the specified URI?
   *
   * @param uri the URI to look for.
   * @return true if the key uses the uri.
   */
  boolean matchesUri(Uri uri);

  /**
   * CacheKey equality must be based on their content, not on object identity.
   */
  @Override
  boolean equals(Object o);

  /**
   * On contrary with {@link Object#hashCode()}, this method must return a value based on the
   * instance content rather than the instance identity.
   */
  @Override
  int hashCode();

  /**
   * SimpleCacheKey returns its URI string here and MultiCacheKey a prefixed list of its keys.
   * Neither takes part in equality.
   */
  @Override
  String toString();
}
