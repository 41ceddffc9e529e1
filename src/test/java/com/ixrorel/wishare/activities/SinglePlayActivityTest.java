/*
 * Tests the full-screen video pager with a real ExoPlayer behind PlayerController. A test builds
 * VideoBean lists with video, launches the screen with them in the intent, and uses play to
 * advance the main looper until a condition holds. swipeUp moves to the next page, and the tests
 * check each page's cover, loading bar, like count and buttons. The static mp4 helper assembles a
 * minimal MP4 file from nested boxes, using box, int32, bytes and concat. The test server serves
 * it as the playable clip, while the backend's default video URL ends in a player error.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.shop.CelebrityHomeTest;
import com.ixrorel.wishare.activities.user.LoginActivity;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.library.bean.CoverBean;
import com.ixrorel.wishare.media.SimplePlayer;
import com.ixrorel.wishare.view.VideoItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.decoration.LoadMoreAdapter;
import app.media.PlayerController;

/**
 * J15: the pager plays the video at the given position, the next one after a swipe, and each page
 * shows what the player reports: the first frame hides the cover, bytes that are no video bring
 * the cover back and stop the loading bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayActivityTest extends ServerTest {

    @Test
    public void playsTheGivenVideoAndTheNextAfterASwipe() throws Exception {
        // The built MP4 is served by the test server and its URL becomes the first video.
        String clip = server.backend().putFile("media/clip.mp4", mp4(), "video/mp4");
        ArrayList<VideoBean> beans = new ArrayList<>();
        beans.add(video("v1011", clip));
        // The second video points at the backend's default video URL, which ends in a player error
        // below.
        beans.add(video("v1021", server.backend().videoUrl()));
        SinglePlayActivity screen = Robolectric.buildActivity(SinglePlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SinglePlayActivity.class)
                        .putExtra("beans", beans).putExtra("position", 0).putExtra("hasMore", false).putExtra("type", 1))
                .setup().get();
        // The screen and the tests share the one player held by PlayerController.
        SimplePlayer player = (SimplePlayer) PlayerController.getInstance().player;

        play(() -> screen.playingPosition == 0 && player.player.isPlaying());
        VideoItemView first = (VideoItemView) screen.layoutManager.findViewByPosition(0);
        // Once the first video plays, both the cover and the loading bar are hidden.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_cover).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.view_loading).getVisibility());

        swipeUp(screen);
        // The swipe moves playback to position 1, whose URL ends in a player error.
        play(() -> screen.playingPosition == 1 && player.player.getPlayerError() != null);
        VideoItemView second = (VideoItemView) screen.layoutManager.findViewByPosition(1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_cover).getVisibility());
        // After the error the page shows its cover and start button again, stops the loading bar,
        // and the player is idle.
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_start).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.view_loading).getVisibility());
        assertEquals(Player.STATE_IDLE, player.player.getPlaybackState());
        assertNotNull(player.player.getPlayerError());

        // its comment count opens the comments of this video
        second.findViewById(R.id.tv_comment).performClick();
        // Tapping the comment count opens the comments with this video's id as content_id.
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("v1021", comments.getStringExtra("content_id"));
    }

    @Test
    public void aTapLikesOrTakesItBackADoubleTapLikesAndOrderingAsksForLogin() throws Exception {
        CelebrityDetailedBean celebrity = (CelebrityDetailedBean) CelebrityHomeTest.feed("c2").get(0).getData();
        ArrayList<VideoBean> beans = new ArrayList<>();
        beans.add(video("v1011", server.backend().videoUrl()));
        // Set to 20 so that a like shows as 21 and taking it back shows 20.
        beans.get(0).digCount = 20;
        SinglePlayActivity screen = Robolectric.buildActivity(SinglePlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SinglePlayActivity.class)
                        .putExtra("beans", beans).putExtra("celebrity", celebrity))
                .setup().get();
        play(() -> screen.playingPosition == 0);
        VideoItemView item = (VideoItemView) screen.layoutManager.findViewByPosition(0);
        TextView praise = item.findViewById(R.id.tv_praise);
        TextView order = item.findViewById(R.id.btn_order);
        assertEquals("立即预约", order.getText().toString());

        praise.performClick();
        order.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Signed out, both the heart and the order button start the login screen, in click order,
        // and nothing is liked on the server.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.backend().digs("v1011"));

        signIn("13800000001");
        praise.performClick();
        play(() -> "21".equals(praise.getText().toString()));
        assertEquals(1, server.backend().digs("v1011"));
        // Sleeping for the interval keeps the two taps on the heart apart, so the second tap takes
        // the like back (21 to 20).
        Thread.sleep(LoadMoreAdapter.DEBOUNCE_INTERVAL);
        praise.performClick();
        play(() -> "20".equals(praise.getText().toString()));
        assertEquals(0, server.backend().digs("v1011"));

        // two quick taps on the video like it, once the heart has flown
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        // A double tap only likes: the count goes from 20 to 21 and the server holds one like.
        play(() -> "21".equals(praise.getText().toString()));
        assertEquals(1, server.backend().digs("v1011"));

        order.performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), form.getComponent().getClassName());
        // Once signed in, the order button opens the order form for the celebrity's product.
        assertEquals(celebrity.getProductId(), ((ProductBean) form.getParcelableExtra("product")).getProductId());
    }

    @Test
    public void theLastLoadedVideoAsksTheListForItsNextPage() throws Exception {
        signIn("13800000001");
        server.backend().addVideos("13800000001", 4);
        MyWishRListActivity list = Robolectric.buildActivity(MyWishRListActivity.class).setup().get();
        // Four videos are added and the list shows 6, so the account already had 2.
        waitFor(() -> list.adapter.getDataCount() == 6);
        list.recyclerView.measure(0, 0);
        // A tall layout gives every row a view holder, so position 5 can be clicked.
        list.recyclerView.layout(0, 0, 1000, 10000);
        list.recyclerView.findViewHolderForAdapterPosition(5).itemView.performClick();

        SinglePlayActivity screen = Robolectric.buildActivity(SinglePlayActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The player screen fetches the next page itself; 7 items means one more video arrived.
        play(() -> screen.adapter.getDataCount() == 7);
        swipeUp(screen);
        play(() -> screen.playingPosition == 6);
        // The seventh video on the player screen matches the list's seventh, so the page also
        // reached the list.
        assertEquals(list.adapter.getItem(6).getVideoId(), screen.adapter.getItem(6).getVideoId());
    }

    /**
     * Lets the player's threads and the screen's animations run on the clock until done holds.
     */
    public static void play(Callable<Boolean> done) throws Exception {
        // Gives up after 10 s. Each round idles the main looper 20 ms and then sleeps 5 ms, so the
        // player's background threads can post their work.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /**
     * A finger drags the list up by most of a page and lets go.
     */
    static void swipeUp(SinglePlayActivity screen) throws Exception {
        View list = screen.listView;
        // The drag starts at 80% of the height and moves up in six steps of from/8, ending at
        // from/4. With a height of 1000 it goes 800, 700 … 200, a drag of 600.
        float x = list.getWidth() / 2f;
        float from = list.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from - i * from / 8, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, from / 4, 0));
    }

    static VideoBean video(String id, String url) {
        // Both the streamed and the original URL point at the same file; the cover comes from the
        // test server.
        VideoBean video = new VideoBean();
        video.videoId = id;
        video.videoUrl = url;
        video.videoOriginalUrl = url;
        video.shopName = "林一";
        video.covers = new CoverBean(server.fileUrl("img/s101.png"));
        video.openStatus = 1;
        video.videoRatio = "9:16";
        return video;
    }

    /**
     * A one-second MP4 with one H.264 track of 32x32 and a single sample: a real video file, whose
     * codec this host has no decoder for, so the player plays it without a picture.
     */
    static byte[] mp4() {
        byte[] sps = {0x67, 0x42, (byte) 0xC0, 0x1E, (byte) 0xDA, 0x25, (byte) 0x90};
        byte[] pps = {0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
        byte[] sample = {0, 0, 0, 4, 0x65, (byte) 0x88, (byte) 0x84, 0x00};
        byte[] avcC = box("avcC", bytes(1, 0x42, 0xC0, 0x1E, 0xFF, 0xE1, 0, sps.length), sps, bytes(1, 0, pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], bytes(0, 1), new byte[16], bytes(0, 32, 0, 32, 0, 0x48, 0, 0, 0, 0x48, 0, 0),
                new byte[4], bytes(0, 1), new byte[32], bytes(0, 0x18, 0xFF, 0xFF), avcC);
        byte[] matrix = bytes(0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x40, 0, 0, 0);
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), new byte[4], "isommp42".getBytes(StandardCharsets.US_ASCII));
        // Held in one-element arrays so the values computed in one pass are available to the next.
        int[] offset = {0};
        byte[][] moov = new byte[1][];
        // The sample's file offset in stco is only known once the size of moov is known. int32 has
        // a fixed width, so moov's size does not change with the offset, and the second pass
        // writes the right value.
        for (int pass = 0; pass < 2; pass++) {
            byte[] stbl = box("stbl", box("stsd", new byte[4], int32(1), avc1), box("stts", new byte[4], int32(1), int32(1), int32(1000)),
                    box("stsc", new byte[4], int32(1), int32(1), int32(1), int32(1)), box("stsz", new byte[4], int32(0), int32(1), int32(sample.length)),
                    box("stco", new byte[4], int32(1), int32(offset[0])));
            byte[] minf = box("minf", box("vmhd", bytes(0, 0, 0, 1), new byte[8]),
                    box("dinf", box("dref", new byte[4], int32(1), box("url ", bytes(0, 0, 0, 1)))), stbl);
            byte[] mdia = box("mdia", box("mdhd", new byte[12], int32(1000), int32(1000), bytes(0x55, 0xC4, 0, 0)),
                    box("hdlr", new byte[8], "vide".getBytes(StandardCharsets.US_ASCII), new byte[13]), minf);
            // The track's width and height are each 32 << 16 = 2097152, which is 32 in the upper
            // 16 bits.
            byte[] tkhd = box("tkhd", bytes(0, 0, 0, 3), new byte[8], int32(1), new byte[4], int32(1000), new byte[16], matrix, int32(32 << 16), int32(32 << 16));
            moov[0] = box("moov", box("mvhd", new byte[12], int32(1000), int32(1000), int32(0x10000), bytes(1, 0), new byte[10], matrix, new byte[24], int32(2)),
                    box("trak", tkhd, mdia));
            // The sample starts after ftyp, moov and the 8-byte header of the mdat box.
            offset[0] = ftyp.length + moov[0].length + 8;
        }
        // The mdat box holds the single sample: 8 + 8 = 16 bytes.
        return concat(ftyp, moov[0], box("mdat", sample));
    }

    static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        // Each box is a 4-byte big-endian size that counts the 8-byte header, then the 4-byte
        // type, then the body. For example, box("url ", 4 bytes) is 12 bytes starting 0, 0, 0, 12.
        return concat(int32(body.length + 8), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    static byte[] int32(int v) {
        // Big-endian: int32(258) gives 0, 0, 1, 2.
        return bytes(v >>> 24, (v >> 16) & 0xFF, (v >> 8) & 0xFF, v & 0xFF);
    }

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        // The cast keeps only the low 8 bits, so 0xC0 becomes -64 and 0xFF becomes -1.
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Parts are written in argument order, so the output is every part back to back.
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
