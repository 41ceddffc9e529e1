/*
 * Exercises the home screen against the test server. openHome builds IndexActivity, waits until
 * the container fragment's pager holds three channel pages and checks the tab titles; each test
 * then works on one IndexFragment through its adapter, recycler and refresh layout. RxJava
 * computation timers are redirected to a TestScheduler before each test, so delays pass only when
 * the clock is advanced, and the plugins are reset afterwards. settle runs the main looper after
 * anything that animates or lays out, and card, title and texts read what is actually bound on
 * screen.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.user.LoginActivity;
import com.ixrorel.wishare.beans.CelebrityBean;
import com.ixrorel.wishare.beans.ShopBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.fragments.IndexContainerFragment;
import app.fragments.IndexFragment;
import app.index.IndexViewHolder;
import event.FilterChangedEvent;
import event.LoginEvent;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import manager.FilterManager;

/**
 * J09: the home screen shows the server's channels as tabs and each channel's feed; a pull
 * refreshes it, the end of the list loads the next page, cards open the celebrity and shop pages,
 * and the top buttons lead to login, person page, search and customer service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class IndexActivityTest extends ServerTest {

    /**
     * Feed request path; server.calls and lastCall use it to count feed requests and read their
     * parameters.
     */
    static final String FEED = "/wr/channel/getChannelProductList";

    /** The timers of the home screen (red dot 4 s, startup tasks 5 s) run on this clock. */
    final TestScheduler clock = new TestScheduler();

    /**
     * Kept in a field so closeHome can finish it even when a test fails midway.
     */
    IndexActivity home;

    @Before
    public void holdTheTimers() {
        // Must be in place before the activity is built; timers created earlier would run on the
        // real computation scheduler, beyond the clock's control.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // A fresh FilterManager per test, so a filter selected in one test never changes another
        // test's feed parameters.
        FilterManager.instance = new FilterManager();
    }

    @After
    public void closeHome() {
        if (home != null) {
            home.finish();
        }
        // Reset after finishing so later tests get the default schedulers again.
        RxJavaPlugins.reset();
    }

    @Test
    public void channelsAsTabsFeedCardsOpenTheirPagesAndPullRefreshes() throws Exception {
        IndexFragment recommended = openHome().pagerAdapter.getItem(0);
        waitFor(() -> recommended.adapter.getDataCount() == 5);
        settle();
        assertEquals("新人专享", title(recommended, 0));
        assertEquals("林一", title(recommended, 1));

        card(recommended, 1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CelebrityHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s101", ((CelebrityBean) next.getParcelableExtra("bean")).getShopId());

        card(recommended, 2).performClick();
        next = shadowOf(home).getNextStartedActivity();
        // The default false makes this fail when the extra is missing, not only when it is false.
        assertTrue("the mystery card opens an unknown celebrity", next.getBooleanExtra("is_unknown", false));

        card(recommended, 3).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s102", ((ShopBean) next.getParcelableExtra("bean")).getShopId());
        // The default is true, so only an explicit false passes; the shops tab in another test
        // expects true.
        assertFalse(next.getBooleanExtra("is_traveler", true));

        card(recommended, 0).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The first card opens its page as a VIEW intent on the server's base url rather than a
        // screen of the app.
        assertEquals(server.baseUrl() + "/h/activity/newcomer", next.getDataString());

        // a pull asks for page 1 again and replaces the list
        int asked = server.calls(FEED).size();
        recommended.refreshLayout.setRefreshing(true);
        waitFor(() -> server.calls(FEED).size() > asked && !recommended.refreshLayout.isRefreshing());
        assertEquals("1", server.lastCall(FEED).get("page"));
        assertEquals(5, recommended.adapter.getDataCount());

        // a filter set on the panel marks the filter button, shows the tag strip and reloads the feed
        IndexContainerFragment tabs = (IndexContainerFragment) recommended.getParentFragment();
        // Select first, then post: listeners read the selection from the manager when the event
        // arrives. The button and strip are asserted right after post, so they must update on the
        // posting thread; only the reload is awaited.
        FilterManager.getInstance().select("f11");
        EventBus.getDefault().post(new FilterChangedEvent(false));
        assertTrue(tabs.filterButton.isSelected());
        assertEquals(View.VISIBLE, tabs.filterDisplayWidget.getVisibility());
        waitFor(() -> "f11".equals(server.lastCall(FEED).get("factorIds")) && !recommended.refreshLayout.isRefreshing());
        // With factor f11 the backend returns three items instead of five.
        assertEquals(3, recommended.adapter.getDataCount());
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageInPlace() throws Exception {
        // With these items the channel fills a first page of 20, and page 2 brings 5 more, 25 in
        // all, as asserted below.
        server.backend().addChannelItems("c2", 22);
        IndexContainerFragment tabs = openHome();
        tabs.viewPager.setCurrentItem(1);
        IndexFragment stars = tabs.pagerAdapter.getItem(1);
        waitFor(() -> stars.adapter.getDataCount() == 20);
        settle();
        // A full first page leaves hasMore true, which keeps the loading row at the end.
        assertTrue(stars.adapter.isHasMore());
        // what the list is told, as it must be told: rows in place, the loading row turned no-more
        List<String> told = new ArrayList<>();
        // Registered after the first page settled, so only changes caused by the next-page load
        // are recorded.
        stars.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("-" + start + "," + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                told.add("~" + start + "," + count);
            }
        });

        // Position 20 is the loading row after 20 items; scrolling it into view triggers the
        // page-2 request.
        stars.recyclerView.scrollToPosition(20);
        waitFor(() -> stars.adapter.getDataCount() == 25);
        assertEquals("2", server.lastCall(FEED).get("page"));
        assertEquals("c2", server.lastCall(FEED).get("channelId"));
        settle();
        // Five rows inserted at 20 and the footer, now at 25, changed in place; a
        // notifyDataSetChanged would reach none of these callbacks and leave the list empty.
        assertEquals("[+20,5, ~25,1]", told.toString());
        assertEquals("老周说球", title(stars, 20));
        stars.recyclerView.scrollToPosition(25);
        settle();
        // Position 25 is the footer after 25 items; its only text marks the end of the list.
        RecyclerView.ViewHolder end = stars.recyclerView.findViewHolderForAdapterPosition(25);
        assertEquals("[没有更多了]", texts(end.itemView).toString());
    }

    @Test
    public void aFailedLoadShowsTheEmptyPageEveryTime() throws Exception {
        IndexContainerFragment tabs = openHome();
        // The network is taken away so the failed load shows the no-network message; the wifi info
        // is kept to restore it afterwards.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // The shops tab's first load fails while offline.
        server.failNext(FEED, 0, "系统繁忙");
        tabs.viewPager.setCurrentItem(2);
        IndexFragment shops = tabs.pagerAdapter.getItem(2);
        waitFor(() -> shops.emptyWidget != null);
        assertEquals("这么重要的时刻怎么可以没网", shops.emptyWidget.messageView.getText().toString());

        network.setActiveNetworkInfo(wifi);
        shops.emptyWidget.refreshButton.performClick();
        waitFor(() -> shops.adapter.getDataCount() == 3);
        // After a successful retry the empty page is removed with GONE.
        assertEquals(View.GONE, shops.emptyWidget.getVisibility());
        settle();
        assertEquals("苏小满", title(shops, 0));
        card(shops, 2).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_traveler", false));

        // Failing again while online shows the plain empty message, so the text depends on the
        // connection, not on the error.
        server.failNext(FEED, 0, "系统繁忙");
        shops.refreshLayout.setRefreshing(true);
        waitFor(() -> shops.emptyWidget.getVisibility() == View.VISIBLE);
        assertEquals("空空如也", shops.emptyWidget.messageView.getText().toString());
    }

    @Test
    public void buttonsLeadToLoginSearchServiceAndPersonPage() throws Exception {
        openHome();
        click(R.id.btn_search);
        assertEquals(SearchStarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_login);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_customer_service);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Four seconds fire the red-dot timer; while signed out no message query is sent and the
        // dot stays invisible.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        settle();
        assertEquals(View.INVISIBLE, home.messageRedDot.getVisibility());
        assertTrue(server.calls("/wr/message/queryNewMessage").isEmpty());

        // signing in posts the login event: the avatar follows, the buttons lead on
        signIn("13800000001");
        // The controller's string form is compared before and after the event; a change shows the
        // avatar was reloaded.
        String before = String.valueOf(home.avatarView.getController());
        EventBus.getDefault().post(new LoginEvent(true));
        assertFalse(before.equals(String.valueOf(home.avatarView.getController())));
        click(R.id.btn_login);
        assertEquals(PersonActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_customer_service);
        assertEquals(CustomerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the message count is asked 4 s after the screen shows again
        home.onResume();
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        waitFor(() -> home.messageRedDot.getVisibility() == View.VISIBLE);

        // back leaves for the launcher and keeps the home screen
        home.onBackPressed();
        // Back starts the launcher instead of finishing, so the activity remains.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    IndexContainerFragment openHome() throws Exception {
        home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        IndexContainerFragment tabs = (IndexContainerFragment) home.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        // The tabs come from the server, so the pager fills asynchronously and must be awaited
        // before it is read.
        waitFor(() -> tabs.pagerAdapter.getCount() == 3);

        assertEquals(View.VISIBLE, tabs.magicIndicator.getVisibility());
        assertEquals("[推荐, 明星, 网红达人]", texts(tabs.magicIndicator).toString());
        settle();
        return tabs;
    }

    void click(int id) {
        home.findViewById(id).performClick();
    }

    /** Runs the main looper's timers and frames for a while (refresh animations, layout). */
    static void settle() {
        // Time-based: anything that needs more than 700 ms of main-looper time is still pending
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    static View card(IndexFragment page, int position) {
        // A row has a holder only after layout, hence scroll then settle; a position beyond the
        // adapter or a non-card row such as the footer fails the assertion.
        page.recyclerView.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = page.recyclerView.findViewHolderForAdapterPosition(position);
        assertTrue("no card at " + position, holder instanceof IndexViewHolder);
        return holder.itemView;
    }

    static String title(IndexFragment page, int position) {
        return ((TextView) card(page, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Depth-first in child order, so the list follows view order; only TextViews contribute and
     * other leaf views are skipped.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
