/*
 * Drives the bargain flow through its screens against the ApiServer backend. launch builds the
 * launch screen for a product of shop s101 that it loads synchronously. The first test waits for
 * the bargain to be created, shares it through the share dialog to WeChatStandIn, has the backend
 * add a friend's help, then reads the list row and follows it to the bargain page. The second test
 * uses a product the backend refuses and checks that sharing is blocked and never reaches the
 * server.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.ProductBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WeChatStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.dialog.ShareDialog2;
import app.network3.HttpManager;
import app.request.ProductsByShopRequest;

/**
 * J31: a bargain is launched on a product and shared to WeChat; after a friend's help the bargain
 * list shows the lower price and opens the bargain's page.
 */
@RunWith(RobolectricTestRunner.class)
public class BargainTest extends ScreenTest {

    @Test
    public void bargainIsLaunchedSharedAndListed() throws Exception {
        signIn("13900000011");
        // Product 0 of shop s101 supports bargains; its labels show ¥88 now and ¥44 as the lowest
        // price, reached with five friends.
        BargainLaunchActivity launch = launch(0);
        assertEquals("林一", launch.nameText.getText().toString());
        assertEquals("视频祝福", launch.descText.getText().toString());
        assertEquals("现价 ¥88", launch.oldPriceText.getText().toString());
        assertEquals("仅需5个好友砍价，最低可以砍到", launch.needPersonText.getText().toString());
        assertEquals("¥ 44", launch.newPriceText.getText().toString());
        // The bargain is created after the screen opens. Its id forms the page URL that both the
        // shared message and the list row must carry.
        waitFor(() -> launch.bargainOrder != null);
        String bargainId = launch.bargainOrder.getBargainId();
        String page = server.baseUrl() + "/h/bargain/" + bargainId;

        // Cleared so the first sent request is this share, not one from an earlier test.
        WeChatStandIn.SENT.clear();
        launch.findViewById(R.id.btn_share).performClick();
        // The dialog appears asynchronously; its first target row is then tapped through its text
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog2);
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview1);
        ((ViewGroup) targets.getChildAt(0)).findViewById(R.id.tv_text).performClick();
        waitFor(() -> !WeChatStandIn.SENT.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatStandIn.SENT.get(0);
        assertEquals("帮我砍一刀：视频祝福", req.message.title);
        assertEquals(page, ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // One help from the backend lowers the row's price from ¥88 to ¥79, a cut of 9.
        server.backend().helpBargain(bargainId);
        BargainListActivity list = Robolectric.buildActivity(BargainListActivity.class).setup().get();
        // the list loads when the refresh header has slid in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Exactly one bargain, the one launched above, is expected in the list.
        waitFor(() -> list.adapter.getDataCount() == 1);
        View row = row(list.recyclerView, 0);
        assertEquals("林一", text(row, R.id.tv_star_name));
        assertEquals("¥79", text(row, R.id.tv_now_price));
        assertEquals("¥88", text(row, R.id.tv_old_price));
        row.performClick();
        // The tap starts WebActivity with the bargain page as its url extra.
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
    }

    @Test
    public void aProductWithoutBargainIsRefusedAndNotShared() throws Exception {
        signIn("13900000012");
        BargainLaunchActivity launch = launch(1);
        // Product 1 has no bargain, so the screen shows the refusal toast once the backend
        // answers.
        waitFor(() -> "该商品不支持砍价".equals(lastToast()));
        launch.findViewById(R.id.btn_share).performClick();
        assertEquals("稍后再试", lastToast());
        // The server holds no record of the share path, so no share call was made.
        assertNull(server.lastCall("/wr/product/shareBargin"));
    }

    /** Opens the launch screen the way the shop page does, with product {@code index} of shop s101. */
    static BargainLaunchActivity launch(int index) {
        ProductsByShopRequest products = new ProductsByShopRequest();
        products.addParam("shopId", "s101");
        // perform returns the finished request, so the product list is read without waiting; an
        // index past the list's end throws.
        ProductBean product = HttpManager.getInstance().perform(products).getResponse().getData().get(index);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BargainLaunchActivity.class).putExtra("product", product);
        return Robolectric.buildActivity(BargainLaunchActivity.class, intent).setup().get();
    }
}
