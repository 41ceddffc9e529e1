/*
 * Blurs images in the image pipeline with a radius from 1 to 25. getPostprocessorCacheKey and the
 * two-bitmap process both branch on USE_NATIVE_BLUR, so the cached key always describes the filter
 * that actually ran. The in-place process applies an iterative box blur using both iterations and
 * radius.
 */
package app.postprocess;

import android.content.Context;
import android.graphics.Bitmap;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.filter.RenderScriptBlurFilter;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;

import com.facebook.cache.common.SimpleCacheKey;

import com.facebook.common.internal.Preconditions;

import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Blur postprocessor
 */
public class BlurPostprocessor extends BasePostprocessor {
    /**
     * Fixed to true in the static block. The cache key and process(Bitmap, Bitmap) therefore always take the intrinsic
     * path.
     */
    public static final boolean USE_NATIVE_BLUR;
    /**
     * Number of box-blur passes used when the caller gives none.
     */
    public static final int DEFAULT_ITERATIONS = 3;
    public final int iterations;
    public final int radius;
    public final Context context;

    static {
        USE_NATIVE_BLUR = true;
    }

    public BlurPostprocessor(int radius, Context context) {
        this(radius, context, DEFAULT_ITERATIONS);
    }

    public BlurPostprocessor(int radius, Context context, int iterations) {
        // The upper bound of 25 matches the maximum radius that RenderScript's intrinsic blur
        // accepts.
        Preconditions.checkArgument(radius > 0 && radius <= 25);
        Preconditions.checkArgument(iterations > 0);
        Objects.requireNonNull(context);
        this.iterations = iterations;
        this.radius = radius;
        this.context = context;
    }

    /**
     * Built once on first request and then reused, since radius and iterations are final.
     */
    public CacheKey cacheKey;

    @Nullable
    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cacheKey == null) {
            final String postprocessorName;
            if (USE_NATIVE_BLUR) {
                // The intrinsic key holds only the radius because that path ignores iterations.
                // For example, radius 10 gives "IntrinsicBlur;10". The null Locale keeps digits
                // unlocalized.
                postprocessorName = String.format((Locale) null, "IntrinsicBlur;%d", radius);
            } else {
                postprocessorName = String.format((Locale) null, "IterativeBoxBlur;%d;%d", iterations, radius);
            }
            cacheKey = new SimpleCacheKey(postprocessorName, false);
        }
        return cacheKey;
    }

    @Override
    public void process(Bitmap sourceBitmap, Bitmap destBitmap) {
        if (USE_NATIVE_BLUR) {
            RenderScriptBlurFilter.blurBitmap(sourceBitmap, destBitmap, context, radius);
        } else {
            super.process(sourceBitmap, destBitmap);
        }
    }

    /**
     * Blurs the given bitmap itself rather than writing into a separate destination.
     */
    @Override
    public void process(Bitmap bitmap) {
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, iterations, radius);
    }
}
