/*
 * Rounds image corners for the image pipeline. getPostprocessorCacheKey and the two-bitmap process
 * both branch on the fixed USE_XFER_MODE flag, so the key names the filter that actually produced
 * the output. The in-place process offers the simpler round filter.
 */
package app.postprocess;

import android.graphics.Bitmap;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.filter.XferRoundFilter;
import com.facebook.imagepipeline.filter.InPlaceRoundFilter;

import com.facebook.cache.common.SimpleCacheKey;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * 圆角处理器
 */
public class XferRoundPostprocessor extends BasePostprocessor {

    /**
     * Fixed to true in the static block. process(Bitmap, Bitmap) therefore always draws into destBitmap through
     * XferRoundFilter, and the key is always "XferRoundFilter".
     */
    public static final boolean USE_XFER_MODE;
    public static final boolean DEFAULT_ANTI_ALIASED = true;

    static {
        USE_XFER_MODE = true;
    }

    /**
     * Read only by the Xfer path; the in-place filter below does not take it.
     */
    public final boolean antiAliased;

    public XferRoundPostprocessor() {
        this(DEFAULT_ANTI_ALIASED);
    }

    public XferRoundPostprocessor(boolean antiAliased) {
        this.antiAliased = antiAliased;
    }

    @Nullable
    public CacheKey cacheKey;

    @Nullable
    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cacheKey == null) {
            if (USE_XFER_MODE) {
                cacheKey = new SimpleCacheKey("XferRoundFilter", false);
            } else {
                cacheKey = new SimpleCacheKey("InPlaceRoundFilter", false);
            }
        }
        return cacheKey;
    }

    @Override
    public void process(Bitmap sourceBitmap, Bitmap destBitmap) {
        // Both bitmaps are checked before any drawing, so a null fails immediately with a
        // NullPointerException.
        Objects.requireNonNull(sourceBitmap);
        Objects.requireNonNull(destBitmap);
        if (USE_XFER_MODE) {
            XferRoundFilter.xferRoundBitmap(sourceBitmap, destBitmap, antiAliased);
        } else {
            super.process(sourceBitmap, destBitmap);
        }
    }

    @Override
    public void process(Bitmap bitmap) {
        // Rounds the bitmap itself; anti-aliasing is not applied on this path.
        InPlaceRoundFilter.roundBitmapInPlace(bitmap);
    }
}
