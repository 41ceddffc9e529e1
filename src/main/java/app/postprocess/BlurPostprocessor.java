package app.postprocess;

import android.content.Context;
import android.graphics.Bitmap;

import image.cache.g_2;

import j6.j_2;

import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Blur postprocessor
 */
public class BlurPostprocessor extends j8.a_2 {
    /**
     * Fixed to true in the static block. The cache key and f() therefore always take the intrinsic
     * path.
     */
    public static final boolean USE_NATIVE_BLUR;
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
        // Checked conditions: radius in 1..25 and iterations above 0. context must be non-null.
        j_2.d(radius > 0 && radius <= 25);
        j_2.d(iterations > 0);
        Objects.requireNonNull(context);
        this.iterations = iterations;
        this.radius = radius;
        this.context = context;
    }

    public d6.b_2 cacheKey;

    @Nullable
    @Override
    public d6.b_2 c() {
        // Built once and reused. For example, radius 10 gives "IntrinsicBlur;10". iterations is
        // left out of that key because the intrinsic path does not use them.
        if (cacheKey == null) {
            final String postprocessorName;
            if (USE_NATIVE_BLUR) {
                postprocessorName = String.format((Locale) null, "IntrinsicBlur;%d", radius);
            } else {
                postprocessorName = String.format((Locale) null, "IterativeBoxBlur;%d;%d", iterations, radius);
            }
            cacheKey = new g_2(postprocessorName, false);
        }
        return cacheKey;
    }

    @Override
    public void f(Bitmap sourceBitmap, Bitmap destBitmap) {
        if (USE_NATIVE_BLUR) {
            c8.c_2.a(sourceBitmap, destBitmap, context, radius);
        } else {
            super.f(sourceBitmap, destBitmap);
        }
    }

    @Override
    public void e(Bitmap bitmap) {
        c8.b_2.b(bitmap, iterations, radius);
    }
}
