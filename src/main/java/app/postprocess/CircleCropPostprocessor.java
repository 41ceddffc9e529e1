/*
 * Crops each image to a circle in place with the native rounding filter. The cache key differs by
 * anti-aliasing so that the two kinds of output never share a cache entry.
 */
package app.postprocess;

import android.graphics.Bitmap;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.cache.common.CacheKey;

import com.facebook.imagepipeline.nativecode.NativeRoundingFilter;

import com.facebook.cache.common.SimpleCacheKey;

import javax.annotation.Nullable;

public class CircleCropPostprocessor extends BasePostprocessor {

    public static final boolean DEFAULT_ANTI_ALIASED = true;

    public final boolean antiAliased;

    public CircleCropPostprocessor() {
        this(DEFAULT_ANTI_ALIASED);
    }

    public CircleCropPostprocessor(boolean antiAliased) {
        this.antiAliased = antiAliased;
    }

    @Nullable
    public CacheKey cacheKey;

    /**
     * Created lazily once. The name carries "#AntiAliased" only when smoothing is on, because
     * antiAliased is final.
     */
    @Nullable
    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cacheKey == null) {
            if (antiAliased) {
                cacheKey = new SimpleCacheKey("RoundAsCirclePostprocessor#AntiAliased", false);
            } else {
                cacheKey = new SimpleCacheKey("RoundAsCirclePostprocessor", false);
            }
        }
        return cacheKey;
    }

    /**
     * Modifies the pipeline's bitmap directly; no copy is made.
     */
    @Override
    public void process(Bitmap bitmap) {
        NativeRoundingFilter.toCircleFast(bitmap, antiAliased);
    }
}
