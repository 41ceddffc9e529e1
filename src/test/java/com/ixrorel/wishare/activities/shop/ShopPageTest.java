/*
 * Tests ShopFragment in ShopActivity, opened with a shop bean from channel c3 through the feed
 * helper of CelebrityHomeTest. openScreen passes the bean and is_traveler as extras and resumes
 * the activity, fragment finds the page in layout_container, and open joins both. The product rows
 * live in the header widget's product list, so the tests reach the buy and bargain buttons through
 * its children.
 */
package com.ixrorel.wishare.activities.shop;

import static com.ixrorel.wishare.activities.shop.CelebrityHomeTest.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.BargainLaunchActivity;
import com.ixrorel.wishare.activities.CreateOrderActivity;
import com.ixrorel.wishare.activities.ShopActivity;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.beans.ShopBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.VideoMoreDialog;
import app.fragments.ShopFragment;

/**
 * J14: a shop of the home feed opens with its products and videos; a product is bought or
 * bargained for after login; the sheet shares the shop; a traveler's shop counts down instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest extends ServerTest {

    static ShopFragment open(ShopBean bean, boolean traveler) {
        return fragment(openScreen(bean, traveler));
    }

    static ActivityController<ShopActivity> openScreen(ShopBean bean, boolean traveler) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("bean", bean).putExtra("is_traveler", traveler);
        return Robolectric.buildActivity(ShopActivity.class, intent).setup();
    }

    static ShopFragment fragment(ActivityController<ShopActivity> screen) {
        return (ShopFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    @Test
    public void showsProductsAndVideosBuysBargainsAndShares() throws Exception {
        ShopBean bean = (ShopBean) feed("c3").get(0).getData();
        ActivityController<ShopActivity> screen = openScreen(bean, false);
        ShopFragment page = fragment(screen);
        ViewGroup products = page.headerWidget.findViewById(R.id.layout_product_list);
        // Products and videos load separately, so both are awaited: two product rows and two
        // videos.
        waitFor(() -> products.getChildCount() == 2 && page.videoAdapter.getDataCount() == 2);
        assertEquals("苏小满", ((TextView) page.headerWidget.findViewById(R.id.tv_name)).getText().toString());

        View first = products.getChildAt(0);
        first.findViewById(R.id.btn_buy).performClick();
        // Before sign-in, buying leads to the login screen.
        assertEquals("com.ixrorel.wishare.activities.user.LoginActivity",
                shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000002");
        first.findViewById(R.id.btn_buy).performClick();
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), next.getComponent().getClassName());
        // The first product row of the seeded shop carries product s1021 into the order form.
        assertEquals("s1021", ((ProductBean) next.getParcelableExtra("product")).getProductId());
        // back from the form, the videos load again from the first page
        String videos = "/wr/product/getShopVideos";
        // Loads are counted before pause and resume so exactly one more is expected, asking for
        // page 1.
        int loads = server.calls(videos).size();
        screen.pause().resume();
        waitFor(() -> server.calls(videos).size() == loads + 1);
        assertEquals("1", server.lastCall(videos).get("page"));
        // Still signed in, bargaining opens BargainLaunchActivity without a login step.
        first.findViewById(R.id.btn_bargain).performClick();
        next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(BargainLaunchActivity.class.getName(), next.getComponent().getClassName());

        page.moreButton.performClick();
        // The shop's more button opens the same VideoMoreDialog as the player.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoMoreDialog);
    }

    @Test
    public void aTravelersShopCountsDownWithoutTheMoreButton() throws Exception {
        // The third shop of c3, opened as a traveler's shop.
        ShopBean bean = (ShopBean) feed("c3").get(2).getData();
        ShopFragment page = open(bean, true);
        assertEquals(View.VISIBLE, page.countdownWidget.getVisibility());
        // A traveler's shop shows the countdown and hides the more button.
        assertEquals(View.GONE, page.moreButton.getVisibility());
        TextView hours = page.countdownWidget.findViewById(R.id.tv_hour);
        // The hours text is filled after the countdown starts, so the test waits for it before
        // comparing with 167.
        waitFor(() -> hours.getText().length() > 0);
        assertEquals("167", hours.getText().toString());
    }
}
