/*
 * Callback pair for one image load: onStart fires first, and onLoaded fires only when the load
 * succeeds.
 */
package imageload;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 图片加载回调，onLoaded 在后台线程回调
 */
public interface ImageCallback {
    void onStart();

    void onLoaded(SoftReference<Bitmap> bitmap);
}
