/*
 * Tests the search screen against the test server's search endpoint and the stored search history.
 * open starts the screen and settles it. settle runs delayed main-thread work such as debounced
 * tips and fragment switches, so checks are made after each step finishes. Typing shows a tip list
 * and hides the history and result fragments. A tip, a history tag or Enter then runs a search,
 * shows the result fragment and stores the keyword as a JSON array in AppPrefs. An empty field
 * brings back the history.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.beans.CelebrityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.fragments.SearchHistoryFragment;
import app.prefs.AppPrefs;

/**
 * J12: typing shows the server's tips with the typed text marked; a tip, a history tag or Enter
 * searches, and the keyword is kept in the history until it is cleared; a search with no result
 * offers the mystery WishR.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStarActivityTest extends ServerTest {

    /**
     * Path of the search call; server.calls and lastCall filter the recorded requests by it.
     */
    static final String SEARCH = "/wr/product/searchProduct";

    /**
     * Set by open(); each test calls open before using it.
     */
    SearchStarActivity search;

    @Test
    public void tipsWhileTypingThenATipSearchesAndIsKept() throws Exception {
        open();
        assertTrue(search.resultFragment.isVisible());
        // With no stored history, the history fragment is shown but its history layout stays gone.
        assertEquals(View.GONE, search.resultFragment.historyLayout.getVisibility());

        search.searchEdit.setText("林");
        waitFor(() -> search.adapter.getDataCount() == 1);
        // Waiting for the tips alone is not enough; settling lets the fragments finish hiding.
        settle();
        assertTrue(search.resultFragment.isHidden());
        assertTrue(search.suggestionFragment.isHidden());
        TextView tip = (TextView) search.listView.getChildAt(0);
        assertEquals("林一", tip.getText().toString());
        // Spans are read over the tip's two characters; only one colour span is found, and it ends
        // at 1, the length of the typed text.
        ForegroundColorSpan[] marked = ((Spanned) tip.getText()).getSpans(0, 2, ForegroundColorSpan.class);
        assertEquals(1, marked.length);
        assertEquals(1, ((Spanned) tip.getText()).getSpanEnd(marked[0]));

        tip.performClick();
        waitFor(() -> search.suggestionFragment.searchAdapter.getDataCount() == 1);
        settle();
        assertTrue(search.suggestionFragment.isVisible());
        assertEquals("林一", search.searchEdit.getText().toString());
        assertEquals("林一", server.lastCall(SEARCH).get("keyword"));
        // The picked keyword is stored in the history as a one-element JSON array.
        assertEquals("[\"林一\"]", AppPrefs.getInstance().getString(SearchHistoryFragment.SEARCH_HISTORY_KEY, null));
        View row = search.suggestionFragment.recyclerView.getChildAt(0);
        assertEquals("林一", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(CelebrityHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s101", ((CelebrityBean) next.getParcelableExtra("bean")).getShopId());

        // emptied, the field shows the history again, and Enter does nothing
        search.searchEdit.setText("");
        settle();
        assertTrue(search.resultFragment.isVisible());
        assertEquals(View.VISIBLE, search.resultFragment.historyLayout.getVisibility());
        assertEquals("林一", ((TextView) search.resultFragment.tagLayout.getChildAt(0)).getText().toString());
        // The number of search calls is taken before Enter, so an unchanged count shows that Enter
        // with an empty field sent nothing.
        int asked = server.calls(SEARCH).size();
        assertTrue(search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        settle();
        assertEquals(asked, server.calls(SEARCH).size());
        assertTrue(search.resultFragment.isVisible());
        // Enter on an empty field adds nothing to the history either.
        assertEquals(1, search.resultFragment.historyList.size());
    }

    @Test
    public void historyTagsSearchAndClearAndNoResultOffersTheMysteryWishR() throws Exception {
        // History is seeded before open so the screen loads both tags at start.
        AppPrefs.getInstance().putString2(SearchHistoryFragment.SEARCH_HISTORY_KEY, "[\"苏小满\",\"老周说球\"]");
        open();
        SearchHistoryFragment history = search.resultFragment;
        assertEquals(View.VISIBLE, history.historyLayout.getVisibility());
        assertEquals(2, history.tagLayout.getChildCount());
        // The second tag searches with its own keyword, here the second seeded entry.
        history.tagLayout.getChildAt(1).performClick();
        waitFor(() -> search.suggestionFragment.searchAdapter.getDataCount() == 1);
        assertEquals("老周说球", server.lastCall(SEARCH).get("keyword"));

        history.clearButton.performClick();
        assertEquals(0, history.tagLayout.getChildCount());
        assertEquals(View.GONE, history.historyLayout.getVisibility());
        // Clearing stores an empty JSON array rather than removing the key.
        assertEquals("[]", AppPrefs.getInstance().getString(SearchHistoryFragment.SEARCH_HISTORY_KEY, null));

        search.searchEdit.setText("张三");
        waitFor(() -> history.isHidden() && search.suggestionFragment.isHidden());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View none = search.suggestionFragment.emptyLayout;
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("张三还没有入住WishR，到神秘WishR预约Ta，我们会为你联系Ta",
                search.suggestionFragment.noneText.getText().toString());
        // A search with no result still stores its keyword; after the clear above it is the only
        // entry.
        assertEquals("[\"张三\"]", AppPrefs.getInstance().getString(SearchHistoryFragment.SEARCH_HISTORY_KEY, null));

        search.suggestionFragment.jumpButton.performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(CelebrityHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_unknown", false));
        // The mystery WishR is opened as an unknown celebrity with shop s109, and the search
        // screen stays open.
        assertEquals("s109", ((CelebrityBean) next.getParcelableExtra("bean")).getShopId());
        assertFalse(search.isFinishing());
    }

    void open() {
        search = Robolectric.buildActivity(SearchStarActivity.class).setup().get();
        settle();
    }

    static void settle() {
        // Advances the main looper's clock by 600 ms and runs everything that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
