package app.postprocess;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;

import image.cache.g_2;

import j6.j_2;

import java.util.Locale;

import javax.annotation.Nullable;

public class NativeBlurPostprocessor extends j8.a_2 {
    public static final int DEFAULT_ITERATIONS = 3;
    public final int iterations;
    public final int radius;

    public NativeBlurPostprocessor(int radius) {
        // The two-argument constructor takes iterations first, then radius.
        this(DEFAULT_ITERATIONS, radius);
    }

    public NativeBlurPostprocessor(int iterations, int radius) {
        j_2.d(iterations > 0);
        // Radius must be positive. Unlike BlurPostprocessor, there is no upper bound of 25.
        j_2.d(radius > 0);
        this.iterations = iterations;
        this.radius = radius;
    }

    public d6.b_2 cacheKey;

    @Nullable
    @Override
    public d6.b_2 c() {
        if (cacheKey == null) {
            // Encodes both values, for example 3 iterations and radius 8 give "i3r8". Different
            // settings therefore never share cached output.
            final String postprocessorName = String.format((Locale) null, "i%dr%d", iterations, radius);
            cacheKey = new g_2(postprocessorName, false);
        }
        return cacheKey;
    }

    @Override
    public void e(Bitmap bitmap) {
        NativeBlurFilter.iterativeBoxBlur(bitmap, iterations, radius);
    }
}
