/*
 * Drives the home filter panel against the test server. Each test opens IndexFilterActivity and
 * waits for its three filter groups to load. It then clicks option tags and checks three things:
 * the FilterChangedEvent that is posted, the tags on the home strip, and the parameters sent with
 * the channel feed request. The panel, the strip and the feed all meet in the FilterManager
 * singleton, so it is replaced before and after every test. This test object listens on the
 * default EventBus only between those two steps.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.widgets.filter.IndexFilterDisplayItemWidget;
import com.ixrorel.wishare.widgets.filter.IndexFilterPriceWidget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.ApiRequest;
import api.model.ResponseDataBean;
import app.bean.GenericItem;
import event.FilterChangedEvent;
import manager.FilterManager;

/**
 * J11: the filter panel applies the picked factors and price range to the home feed, and the home
 * tag strip shows them and drops one on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFilterActivityTest extends ServerTest {

    /**
     * Path of the channel feed call; server.lastCall(FEED) gives the parameters of its latest
     * request, which is how the filter's effect on the feed is checked.
     */
    static final String FEED = "/wr/channel/getChannelProductList";

    /**
     * Every FilterChangedEvent posted while this test is registered, in order; the first test
     * expects index 0 to be the panel's change and index 1 the strip tap.
     */
    final List<FilterChangedEvent> events = new ArrayList<>();

    /**
     * Called because the test object is registered on the default bus; with no thread mode given,
     * EventBus runs it on the posting thread, so the list is already filled when performClick
     * returns.
     */
    @Subscribe
    public void onFilterChanged(FilterChangedEvent event) {
        events.add(event);
    }

    @Before
    public void freshFilterAndListen() {
        // A new instance gives each test an empty filter, so factors or prices picked in one test
        // cannot leak into the next.
        FilterManager.instance = new FilterManager();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // The default EventBus outlives the test, so a subscriber left registered would keep
        // collecting events from later tests.
        EventBus.getDefault().unregister(this);
        FilterManager.instance = new FilterManager();
    }

    @Test
    public void okFiltersTheFeedAndATagTapDropsThatCondition() throws Exception {
        IndexFilterActivity panel = openPanel();
        ViewGroup types = options(panel, 0);
        // Two tags in the types group stay picked together, and the second price preset is added;
        // the strip later shows these as the range and the two type names.
        types.getChildAt(0).performClick();
        types.getChildAt(1).performClick();
        options(panel, 2).getChildAt(1).performClick();
        panel.findViewById(R.id.btn_ok).performClick();

        // OK posts exactly one change and marks it as not from the user; the strip tap below posts
        // one marked as from the user.
        assertEquals(1, events.size());
        assertFalse(events.get(0).isFromUser());
        // The panel does not close at once; advancing the main looper clock by 300 ms lets its
        // pending work run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(panel.isFinishing());

        // as the home container does on a change the user didn't make on the strip
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity hosts the strip so it can be shown without the real home screen;
        // refreshTags lists the price range first, then the picked type names.
        IndexFilterDisplayItemWidget strip = new IndexFilterDisplayItemWidget(home);
        home.setContentView(strip);
        strip.refreshTags();
        assertEquals("[50-80, 明星, 网红]", texts(strip).toString());

        // The server's answer follows the sent filter: one item with the price range, two once
        // that tag is dropped below.
        assertEquals(1, feed("c2").size());
        Map<String, String> sent = server.lastCall(FEED);
        // Factor ids are joined with commas in the order of the picked tags.
        assertEquals("f11,f12", sent.get("factorIds"));
        assertEquals("50", sent.get("minPrice"));
        assertEquals("80", sent.get("maxPrice"));

        // Tapping the first strip tag, the price range, removes only that condition, so the next
        // feed request carries no maxPrice while the factors stay.
        strip.getChildAt(0).performClick();
        assertEquals("[明星, 网红]", texts(strip).toString());
        assertTrue(events.get(1).isFromUser());
        assertEquals(2, feed("c2").size());
        assertNull(server.lastCall(FEED).get("maxPrice"));
    }

    @Test
    public void panelReopensWithTheFilterAndResetLeavesNone() throws Exception {
        IndexFilterActivity panel = openPanel();
        ViewGroup sexes = options(panel, 1);
        sexes.getChildAt(0).performClick();
        sexes.getChildAt(1).performClick();
        // Clicking the second sex tag deselects the first, so this group allows one choice, unlike
        // the types group.
        assertFalse("single choice", sexes.getChildAt(0).isSelected());
        ViewGroup prices = options(panel, 2);
        prices.getChildAt(0).performClick();
        ((IndexFilterPriceWidget) panel.filterWidgets.get(2)).minInput.setText("30");
        assertFalse("a typed price drops the preset", prices.getChildAt(0).isSelected());
        panel.findViewById(R.id.btn_ok).performClick();
        feed("c2");
        // Only the second sex option's id is sent, because the first was deselected.
        assertEquals("f22", server.lastCall(FEED).get("factorIds"));
        assertEquals("30", server.lastCall(FEED).get("minPrice"));

        // The number of group requests is counted before reopening, to show that a second panel
        // reuses the loaded groups instead of asking the server again.
        int asked = server.calls("/wr/factor/getParentFactorList").size();
        IndexFilterActivity again = openPanel();
        assertEquals("the groups are asked once", asked, server.calls("/wr/factor/getParentFactorList").size());
        // The reopened panel restores both the selected tag and the typed price from the applied
        // filter.
        assertTrue(options(again, 1).getChildAt(1).isSelected());
        IndexFilterPriceWidget price = (IndexFilterPriceWidget) again.filterWidgets.get(2);
        assertEquals("30", price.minInput.getText().toString());

        // Reset only clears the panel; the empty filter takes effect on OK, after which the
        // manager reports inactive and the feed omits factorIds.
        again.findViewById(R.id.btn_reset).performClick();
        assertFalse(options(again, 1).getChildAt(1).isSelected());
        assertEquals("", price.minInput.getText().toString());
        again.findViewById(R.id.btn_ok).performClick();
        assertFalse(FilterManager.getInstance().isActive());
        feed("c2");
        assertNull(server.lastCall(FEED).get("factorIds"));
    }

    @Test
    public void failedGroupsCloseThePanel() throws Exception {
        // The next group request fails with code 0 and a message; the panel shows its own text
        // instead of the server's message, then closes.
        server.failNext("/wr/factor/getParentFactorList", 0, "系统繁忙");
        IndexFilterActivity panel = Robolectric.buildActivity(IndexFilterActivity.class).setup().get();
        // The group request answers asynchronously, so the test waits for a toast to appear before
        // reading it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("获取筛选条件失败", ((TextView) toast.getView()).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(panel.isFinishing());
    }

    IndexFilterActivity openPanel() throws Exception {
        IndexFilterActivity panel = Robolectric.buildActivity(IndexFilterActivity.class).setup().get();
        // The filter groups arrive asynchronously; three widgets means every group has been built,
        // after which right_side is expected to be visible.
        waitFor(() -> panel.filterWidgets.size() == 3);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.right_side).getVisibility());
        return panel;
    }

    static ViewGroup options(IndexFilterActivity panel, int group) {
        // Group 0 is the types group, 1 the sexes and 2 the prices, as the tests use them.
        return panel.filterWidgets.get(group).tagContainer;
    }

    static List<String> texts(ViewGroup strip) {
        // Collects the texts of the strip's TextView children in order and skips any other child;
        // the tests compare the toString form, such as [50-80, 明星, 网红].
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) strip.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Page 1 of a channel's feed, as IndexFragment asks for it.
     */
    static List<GenericItem> feed(String channelId) throws Exception {
        // A list is used as a holder that the anonymous callback can fill, since it cannot assign
        // a local variable.
        List<List<GenericItem>> pages = new ArrayList<>();
        FilterManager.getInstance().requestIndexList(new ApiRequest.RequestCallback<ResponseDataBean<GenericItem>>() {
            @Override
            public void onSuccess(ResponseDataBean<GenericItem> data) {
                pages.add(data.getList());
            }

            @Override
            public void onError(int code, String msg) {
                // An error response becomes an assertion failure instead of being ignored.
                throw new AssertionError(msg);
            }

            @Override
            public void onComplete(boolean refresh) {
            }
        }, true, 1, channelId);
        // Waits for the first page, since the request answers asynchronously, and returns only
        // that page.
        waitFor(() -> !pages.isEmpty());
        return pages.get(0);
    }
}
