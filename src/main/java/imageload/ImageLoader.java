/*
 * Downloads an image on the shared executor, decodes it and passes a copy scaled to an ImageSize
 * to the callback. Nothing is cached here, so every call downloads again.
 */
package imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;

import app.ui.util.Schedulers;

/**
 * 在后台线程下载图片并缩放到指定尺寸；失败时不回调 onLoaded
 */
public class ImageLoader {

    public void load(final String url, final ImageSize size, final ImageCallback callback) {
        callback.onStart();
        Schedulers.executor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a read error, ends the task silently
                    // after onStart. A null bitmap from decodeStream below also ends it silently.
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                // Scaled to exactly width by height, so the aspect ratio is not kept: a 400x300
                // image loaded at 100x100 comes out stretched.
                callback.onLoaded(new SoftReference<>(Bitmap.createScaledBitmap(bitmap, size.width, size.height, true)));
            }
        });
    }
}
