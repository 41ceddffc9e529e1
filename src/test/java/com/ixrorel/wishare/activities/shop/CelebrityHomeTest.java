/*
 * Tests CelebrityHomeFragment inside CelebrityHomeActivity, opened with a bean taken from the
 * channel feed through feed. openScreen passes the bean and the hide_price flag as extras and runs
 * the activity up to resumed, fragment finds the page in layout_container, and open combines both
 * when the controller is not needed. The first test keeps the controller to pause and resume the
 * screen; the second drives the price slider with raw touch events.
 */
package com.ixrorel.wishare.activities.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.CelebrityHomeActivity;
import com.ixrorel.wishare.activities.CreateOrderActivity;
import com.ixrorel.wishare.activities.SinglePlayActivity;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.ixrorel.wishare.beans.ProductBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import api.model.ResponseDataBean;
import app.bean.GenericItem;
import app.dialog.BusinessShareDialog;
import app.dialog.ShareDialog;
import app.fragments.CelebrityHomeFragment;
import app.network3.HttpManager;
import app.request.ChannelProductListRequest;
import com.ixrorel.wishare.widgets.UnlockPriceWidget;

/**
 * J13: a celebrity of the home feed opens on its page with price, videos, buying and sharing; a
 * hidden price is unlocked by sliding first.
 */
@RunWith(RobolectricTestRunner.class)
public class CelebrityHomeTest extends ServerTest {

    /** The celebrities of a channel, as the home feed gets them. */
    public static List<GenericItem> feed(String channelId) {
        // Asks for page 1 of the given channel; getList yields the items in the server's order,
        // which the tests index into.
        ChannelProductListRequest request = new ChannelProductListRequest(true);
        request.addParam("channelId", channelId);
        request.addParam("page", "1");
        ResponseDataBean<GenericItem> data = HttpManager.getInstance().perform(request).getResponse().getData();
        return data.getList();
    }

    static CelebrityHomeFragment open(CelebrityDetailedBean bean, boolean hidePrice) {
        return fragment(openScreen(bean, hidePrice));
    }

    static ActivityController<CelebrityHomeActivity> openScreen(CelebrityDetailedBean bean, boolean hidePrice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityHomeActivity.class)
                .putExtra("bean", bean).putExtra("hide_price", hidePrice);
        return Robolectric.buildActivity(CelebrityHomeActivity.class, intent).setup();
    }

    static CelebrityHomeFragment fragment(ActivityController<CelebrityHomeActivity> screen) {
        return (CelebrityHomeFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    @Test
    public void showsPriceAndVideosThenBuysAfterLoginAndShares() throws Exception {
        CelebrityDetailedBean bean = (CelebrityDetailedBean) feed("c2").get(0).getData();
        ActivityController<CelebrityHomeActivity> screen = openScreen(bean, false);
        CelebrityHomeFragment page = fragment(screen);
        // Both backend videos must be listed before the header title and price are read.
        waitFor(() -> page.adapter.getDataCount() == 2);
        assertEquals("林一", page.titleText.getText().toString());
        assertEquals("¥ 88 立即预约", page.buyQuicklyText.getText().toString());

        // buying asks for a login first, then opens the order form for the product
        page.buyQuicklyText.performClick();
        // Not yet signed in, so buying starts the login screen instead of the order form.
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("com.ixrorel.wishare.activities.user.LoginActivity", next.getComponent().getClassName());
        signIn("13800000001");
        page.buyQuicklyText.performClick();
        next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), next.getComponent().getClassName());
        // The order form gets the celebrity's product as a parcelable extra whose id matches the
        // bean.
        assertEquals(bean.getProductId(), ((ProductBean) next.getParcelableExtra("product")).getProductId());
        // back from the form, the videos load again from the first page
        String videos = "/wr/shopVideo/getShopVideosByProductId";
        // Earlier calls to the video endpoint are counted so the wait spots exactly one new load
        // caused by resume.
        int loads = server.calls(videos).size();
        screen.pause().resume();
        waitFor(() -> server.calls(videos).size() == loads + 1);
        // The reload asks for page 1 again rather than the next page.
        assertEquals("1", server.lastCall(videos).get("page"));

        // a video of the grid opens the pager at it
        RecyclerView list = page.listView;
        // Measuring and laying out by hand makes the list bind rows, so a holder exists for
        // adapter position 2 inside the tall 10000 px area.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(SinglePlayActivity.class.getName(), next.getComponent().getClassName());
        // Adapter position 2 opens the pager at position 1, so the grid's positions run one ahead
        // of the pager's list.
        assertEquals(1, next.getIntExtra("position", -1));

        page.moreButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // a business user shares the celebrity's shop to a phone instead
        server.backend().makeAgent("13800000001");
        // Signing in again reloads the member, now an agent, so the same button gives
        // BusinessShareDialog instead of ShareDialog.
        signIn("13800000001");
        page.moreButton.performClick();
        BusinessShareDialog share = (BusinessShareDialog) ShadowDialog.getLatestDialog();
        share.phoneInput.setText("13800000009");
        share.shareButton.performClick();
        // Sharing asks for confirmation in a second dialog; its OK sends the share.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "分享成功".equals(lastToast()));
        // The backend records the share under the celebrity's shop id.
        assertEquals(bean.getShopId(), server.backend().records("shareProduct").get(0).get("shopId"));
    }

    @Test
    public void aHiddenPriceIsBoughtOnlyAfterSlidingTheCloth() throws Exception {
        // The second celebrity of c2, opened with hide_price set, so the price is covered and
        // buying is disabled.
        CelebrityDetailedBean bean = (CelebrityDetailedBean) feed("c2").get(1).getData();
        CelebrityHomeFragment page = open(bean, true);
        assertEquals(View.VISIBLE, page.shameClothWidget.getVisibility());
        assertFalse(page.buyQuicklyText.isEnabled());

        UnlockPriceWidget slider = page.shameClothWidget.priceWidget;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share one timestamp; UP lands far to the right of DOWN, so the slide covers
        // the whole track.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100000, 1, 0));
        // After a second of main looper time buying is still disabled; it turns on only later,
        // hence the wait.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(page.buyQuicklyText.isEnabled());
        waitFor(() -> page.buyQuicklyText.isEnabled());
    }
}
