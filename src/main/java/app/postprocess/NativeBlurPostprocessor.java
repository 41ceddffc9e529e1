/*
 * Applies a native iterative box blur in place. The cache key encodes both iterations and radius,
 * so differing settings never share a cached result.
 */
package app.postprocess;

import android.graphics.Bitmap;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.cache.common.CacheKey;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;

import com.facebook.cache.common.SimpleCacheKey;

import com.facebook.common.internal.Preconditions;

import java.util.Locale;

import javax.annotation.Nullable;

public class NativeBlurPostprocessor extends BasePostprocessor {
    public static final int DEFAULT_ITERATIONS = 3;
    public final int iterations;
    public final int radius;

    /**
     * Takes only the radius. Note that the two-argument form expects iterations first and radius
     * second.
     */
    public NativeBlurPostprocessor(int radius) {
        this(DEFAULT_ITERATIONS, radius);
    }

    /**
     * Both values must be at least 1; unlike BlurPostprocessor, no upper radius bound is checked.
     */
    public NativeBlurPostprocessor(int iterations, int radius) {
        Preconditions.checkArgument(iterations > 0);
        Preconditions.checkArgument(radius > 0);
        this.iterations = iterations;
        this.radius = radius;
    }

    public CacheKey cacheKey;

    @Nullable
    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cacheKey == null) {
            // Compact key with an unlocalized format; for example, iterations 3 and radius 5 give
            // "i3r5".
            final String postprocessorName = String.format((Locale) null, "i%dr%d", iterations, radius);
            cacheKey = new SimpleCacheKey(postprocessorName, false);
        }
        return cacheKey;
    }

    @Override
    public void process(Bitmap bitmap) {
        NativeBlurFilter.iterativeBoxBlur(bitmap, iterations, radius);
    }
}
