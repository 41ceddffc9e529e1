/*
 * Checks FilterManager.loadSorts against the test server. tabs records each answer as either the
 * channel names or the error message, and load waits for one new answer. The test then steps
 * through failures and successes with and without the cache.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.beans.IndexSortBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;
import app.bean.IndexSortItem;
import manager.FilterManager;

/**
 * The channel tabs of the home screen (loaded as IndexContainerFragment loads them): the server's
 * list is cached, the cache stands in when the server fails, and a list already requested comes
 * from the cache at once.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexChannelListTest extends ServerTest {

    static final String CHANNELS = "/wr/channel/getChannelList";

    /**
     * Holds answers in arrival order; each step asserts on the entry at its own index.
     */
    final List<String> delivered = new ArrayList<>();

    final ApiRequest.RequestCallback<IndexSortItem> tabs = new ApiRequest.RequestCallback<IndexSortItem>() {
        @Override
        public void onSuccess(IndexSortItem data) {
            List<String> names = new ArrayList<>();
            for (IndexSortBean bean : data.getList()) {
                names.add(bean.channelName);
            }
            delivered.add(names.toString());
        }

        @Override
        public void onError(int code, String msg) {
            delivered.add(msg);
        }

        @Override
        public void onComplete(boolean refresh) {
        }
    };

    @Test
    public void serverListIsCachedAndStandsInWhenTheServerFails() throws Exception {
        // No list has been cached yet, so this failure reaches the callback as its message.
        server.failNext(CHANNELS, 0, "系统繁忙");
        load(true, true);
        assertEquals("系统繁忙", delivered.get(0));

        // A successful load delivers the three channels and caches them.
        load(true, true);
        assertEquals("[推荐, 明星, 网红达人]", delivered.get(1));

        server.failNext(CHANNELS, 0, "系统繁忙");
        load(true, true);
        // With useCache true, a failed request is answered from the cache instead of with the
        // error.
        assertEquals("[推荐, 明星, 网红达人]", delivered.get(2));
        server.failNext(CHANNELS, 0, "系统繁忙");
        load(false, true);
        // With useCache false, the same failure comes through as the error.
        assertEquals("系统繁忙", delivered.get(3));

        int asked = server.calls(CHANNELS).size();
        // With request false, loadSorts returns null, the cached list is delivered before the call
        // returns, and the server sees no new call.
        assertNull(FilterManager.getInstance().loadSorts(tabs, true, false));
        assertEquals("[推荐, 明星, 网红达人]", delivered.get(4));
        assertEquals(asked, server.calls(CHANNELS).size());
    }

    void load(boolean useCache, boolean request) throws Exception {
        int before = delivered.size();
        FilterManager.getInstance().loadSorts(tabs, useCache, request);
        waitFor(() -> delivered.size() > before);
    }
}
