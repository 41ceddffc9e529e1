package image.cache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import com.facebook.common.util.SecureHashUtil;

/**
 * Provides the methods to deal with presence of cache keys that can represent intermediate keys.
 * Provides the encoding which is used to reference requested resources in the cache.
 */
public final class CacheKeyEncoder {

  /**
   * Returns the key to be used to reference this resource in the cache.
   *
   * @return the encoded key that is used to reference this resource in the cache.
   */
  public static String getFirstEncodedKey(CacheKey cacheKey)  {
    // For a MultiCacheKey only the first child is encoded, and an empty list throws
    // IndexOutOfBoundsException. Unlike getEncodedKeys, isResultCacheable is never consulted.
    try {
      if (cacheKey instanceof MultiCacheKey) {
        List<CacheKey> listCacheKey = ((MultiCacheKey) cacheKey).getKeys();
        return encodeKey(listCacheKey.get(0));
      } else {
        return encodeKey(cacheKey);
      }
    } catch (UnsupportedEncodingException e) {
      // Java always supports UTF-8, so this only turns the checked exception into an unchecked
      // one.
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the multiple possible encoded keys for this resource.
   */
  public static List<String> getEncodedKeys(CacheKey cacheKey) {
    try {
      // Every child is encoded, even result-cacheable ones, and the output keeps the list order.
      // An empty list gives an empty result.
      if (cacheKey instanceof MultiCacheKey) {
        List<CacheKey> listCacheKey = ((MultiCacheKey) cacheKey).getKeys();
        List<String> keys = new ArrayList<String>(listCacheKey.size());
        for (int i = 0; i < listCacheKey.size(); i++) {
          keys.add(encodeKey(listCacheKey.get(i)));
        }
        return keys;
      } else {
        List<String> keys = new ArrayList<String>(1);
        // A result-cacheable key is used as its raw URI string, not encoded.
        keys.add(cacheKey.isResultCacheable() ? cacheKey.getUriString() : encodeKey(cacheKey));
        return keys;
      }
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the encoded URI string
   *
   * @return URI string encoded in UTF-8 and then encoded into the cache key
   **/
  public static String encodeKey(CacheKey cacheKey) throws UnsupportedEncodingException {
    // Bytes are taken as UTF-8, so the key does not depend on the device's default charset.
    return SecureHashUtil.makeSHA1HashBase64(cacheKey.getUriString().getBytes("UTF-8"));
  }
}
