package app.postprocess;

import android.graphics.Bitmap;

import image.cache.g_2;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * 圆角处理器
 */
public class XferRoundPostprocessor extends j8.a_2 {

    /**
     * Fixed to true in the static block. f() therefore always draws into destBitmap through
     * c8.d_2, and the key is always "XferRoundFilter".
     */
    public static final boolean USE_XFER_MODE;
    public static final boolean DEFAULT_ANTI_ALIASED = true;

    static {
        USE_XFER_MODE = true;
    }

    public final boolean antiAliased;

    public XferRoundPostprocessor() {
        this(DEFAULT_ANTI_ALIASED);
    }

    public XferRoundPostprocessor(boolean antiAliased) {
        this.antiAliased = antiAliased;
    }

    @Nullable
    public d6.b_2 cacheKey;

    @Nullable
    @Override
    public d6.b_2 c() {
        if (cacheKey == null) {
            if (USE_XFER_MODE) {
                cacheKey = new g_2("XferRoundFilter", false);
            } else {
                cacheKey = new g_2("InPlaceRoundFilter", false);
            }
        }
        return cacheKey;
    }

    @Override
    public void f(Bitmap sourceBitmap, Bitmap destBitmap) {
        // Both bitmaps must be non-null before either branch runs.
        Objects.requireNonNull(sourceBitmap);
        Objects.requireNonNull(destBitmap);
        if (USE_XFER_MODE) {
            c8.d_2.b(sourceBitmap, destBitmap, antiAliased);
        } else {
            super.f(sourceBitmap, destBitmap);
        }
    }

    @Override
    public void e(Bitmap bitmap) {
        c8.a_2.a(bitmap);
    }
}
