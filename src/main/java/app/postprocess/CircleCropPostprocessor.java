package app.postprocess;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.nativecode.NativeRoundingFilter;

import image.cache.g_2;

import javax.annotation.Nullable;

public class CircleCropPostprocessor extends j8.a_2 {

    public static final boolean DEFAULT_ANTI_ALIASED = true;

    public final boolean antiAliased;

    public CircleCropPostprocessor() {
        this(DEFAULT_ANTI_ALIASED);
    }

    public CircleCropPostprocessor(boolean antiAliased) {
        this.antiAliased = antiAliased;
    }

    @Nullable
    public d6.b_2 cacheKey;

    @Nullable
    @Override
    public d6.b_2 c() {
        // Built once and reused. The key differs by antiAliased, so the two variants are cached
        // separately.
        if (cacheKey == null) {
            if (antiAliased) {
                cacheKey = new g_2("RoundAsCirclePostprocessor#AntiAliased", false);
            } else {
                cacheKey = new g_2("RoundAsCirclePostprocessor", false);
            }
        }
        return cacheKey;
    }

    @Override
    public void e(Bitmap bitmap) {
        // Rounds the given bitmap itself rather than a copy.
        NativeRoundingFilter.toCircleFast(bitmap, antiAliased);
    }
}
