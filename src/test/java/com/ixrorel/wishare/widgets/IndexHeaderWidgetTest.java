/*
 * Hosts an IndexHeaderWidget in a Robolectric activity with banners from the test server, then
 * clicks its pages and checks the outcomes. showHeader counts the widget's change callbacks and
 * waits for the first one, which follows the load's answer, good or failed. After that the tests
 * run the main looper by hand, find views on the page in sight, and read from the host's shadow
 * the activities it would start.
 */
package com.ixrorel.wishare.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.media.SimplePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * J10: the home banner shows the channel's ads from the server, turns its pages by itself; an image
 * ad opens its link and a video ad plays in place.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexHeaderWidgetTest extends ServerTest {

    AppCompatActivity host;
    IndexHeaderWidget header;
    int changes;

    /**
     * Hosted as IndexFragment hosts it: a lifecycle observer that reports its height changes.
     */
    void showHeader(String channelId) throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        header = new IndexHeaderWidget(host);
        header.setOnChangedListener(() -> changes++);
        host.getLifecycle().addObserver(header);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height taken from the
        // header's content.
        host.setContentView(header, new ViewGroup.LayoutParams(-1, -2));
        header.loadBanners(channelId);
        waitFor(() -> changes > 0);
    }

    @Test
    public void imageAdOpensItsLinkAndVideoAdPlaysInPlace() throws Exception {
        showHeader("c1");
        assertEquals(header.bannerHeight + header.bannerMargin, header.getHeaderDecoration().getSpacing());
        // Runs the main-thread work the load left queued, so the first page is bound and laid out
        // before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        shown(R.id.cover_iv).performClick();
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.baseUrl() + "/h/ad/2", link.getDataString());

        // Four seconds on the main looper let the banner's timer turn to the next page, which
        // holds the video ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        shown(R.id.btn_play).performClick();
        SimplePlayer player = (SimplePlayer) header.videoPlayer;
        assertEquals(server.backend().videoUrl(), player.url);
        assertTrue(player.isPrepared());
        assertTrue(player.player.getPlayWhenReady());
        assertNull("the video plays in the banner", shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void failedLoadCollapsesTheHeader() throws Exception {
        // The next advert request fails with an error message, so the header gets no ads.
        server.failNext("/app/advert/getByCode", 0, "系统繁忙");
        showHeader("c1");
        // A failed load still fires a change, and it leaves no spacing and no banner.
        assertEquals(0, header.getHeaderDecoration().getSpacing());
        assertNull(header.banner);
    }

    /**
     * The view with this id on the page in sight (pages off screen are not laid out; a page's
     * play button shows only on a video ad).
     */
    View shown(int id) {
        View found = find(header, id);
        assertTrue("no page shows " + id, found != null);
        return found;
    }

    /**
     * Searches depth-first in child order. A view that is not VISIBLE cuts off its whole subtree.
     * An id matches only on a view that is shown and has part of itself on screen, so the same id
     * on a page scrolled away is passed over. Gives null when no such view exists.
     */
    static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
