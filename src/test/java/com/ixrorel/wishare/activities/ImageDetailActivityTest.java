/*
 * Opens ImageDetailActivity with a url extra and checks three things: the ZoomableView carries the
 * transition name, its image loads, and a tap finishes the screen. With an empty url, setup alone
 * finishes the screen. The ReusingBitmapFactory shadow is installed through @Config for the whole
 * class, so every stream decode in these tests goes through it.
 */
package com.ixrorel.wishare.activities;

import static com.ixrorel.wishare.activities.SinglePlayActivityTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.view.ZoomableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * J17: the image viewer shows the image it is given (the order detail opens it with the shared
 * element "share"); a tap goes back, and without an image the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageDetailActivityTest.ReusingBitmapFactory.class)
public class ImageDetailActivityTest extends ServerTest {

    @Test
    public void showsTheGivenImageAndATapGoesBack() throws Exception {
        ImageDetailActivity screen = open(server.fileUrl("img/s101.png"));
        // the window manager shows the window (the host leaves it hidden), so the image loads
        screen.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        ZoomableView image = screen.findViewById(R.id.iv_detail);
        assertEquals("share", image.getTransitionName());
        // The wait is on the drawee hierarchy, not the request, so it passes only once a decoded
        // image is set.
        waitFor(() -> image.getHierarchy().hasImage());

        long down = SystemClock.uptimeMillis();
        // One down/up pair 50 ms apart at the same point with no move, so the view receives a tap
        // rather than a drag or a long press.
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        play(screen::isFinishing);
    }

    @Test
    public void withoutAnImageTheScreenCloses() {
        // An empty url finishes the screen during setup, so no waiting is needed.
        assertTrue(open("").isFinishing());
    }

    /**
     * The host's decoder, standing in for the device's: Robolectric's BitmapFactory ignores the
     * pooled bitmap that Fresco asks it to decode into, so it hands that one back decoded.
     */
    @Implements(BitmapFactory.class)
    public static class ReusingBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
            Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
            // The pooled bitmap is returned only when decoding succeeded and one was supplied;
            // otherwise the shadow's own result passes through, including null.
            return decoded != null && opts != null && opts.inBitmap != null ? opts.inBitmap : decoded;
        }
    }

    /**
     * setup() runs the lifecycle up to visible, so the returned screen has already handled its
     * url.
     */
    static ImageDetailActivity open(String url) {
        return Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class).putExtra("url", url)).setup().get();
    }
}
