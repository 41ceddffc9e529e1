/*
 * Tests the order screens against the test server's order backend. Orders are created with
 * CreateOrderTest.order and moved through states with markOrderPaid and setOrderStatus. They are
 * then checked in NewOrderListActivity's tab fragments, OrderDetailActivity, EvaluateActivity and
 * UpgradeActivity. row waits until an order appears in a tab and scrolls it into view, next reads
 * the short class name of the activity a click started, and bean turns the server's order record
 * into an OrderBean. Every test signs in before creating orders, and server-side status changes
 * show up when a screen loads or comes back to the front.
 */
package com.ixrorel.wishare.activities;

import static com.ixrorel.wishare.activities.CreateOrderTest.order;
import static com.ixrorel.wishare.activities.CreateOrderTest.pickPhoto;
import static com.ixrorel.wishare.activities.user.UserFlowTest.nextForResult;
import static com.ixrorel.wishare.activities.user.UserFlowTest.open;
import static com.ixrorel.wishare.ServerTest.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.widgets.SelectImageWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.fragments.OrderListFragment;
import app.network3.HttpManager;
import app.request.OrderCreateRequest;
import json.GsonHolder;

/**
 * J22, J23, J24: the order list by status with its row actions, the order detail, and the
 * evaluation of a finished order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends ServerTest {

    static final String MOBILE = "13800000001";

    static ActivityController<NewOrderListActivity> openList(int tab) {
        // The tab index goes in the position extra; the tests use 0 for 全部, 1 for 待付款, 4 for 待评价
        // and 6 for 已取消. The controller is returned so lifecycle steps can be driven later.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderListActivity.class).putExtra("position", tab);
        return Robolectric.buildActivity(NewOrderListActivity.class, intent).setup();
    }

    /**
     * The row of orderId in the tab's list, scrolled into view, after waiting for it to load.
     */
    static View row(NewOrderListActivity screen, int tab, String orderId) throws Exception {
        OrderListFragment fragment = screen.fragments.get(tab);
        // A one-element array lets the lambda hand the found view back.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < fragment.adapter.getDataCount(); i++) {
                if (fragment.adapter.getItem(i).getOrderId().equals(orderId)) {
                    // scrollToPosition takes effect on a later layout pass, so the holder may
                    // still be null; waitFor retries the scan until a view exists. If the id
                    // matched several rows, the last match would win.
                    fragment.recyclerView.scrollToPosition(i);
                    RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(i);
                    found[0] = holder == null ? null : holder.itemView;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String next(NewOrderListActivity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Returns null when nothing was started; short class names are relative to the app
        // package, hence the leading dot in the expected values.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void ordersAreListedByStatusAndHandledFromTheirRows() throws Exception {
        signIn("13800000011");
        // Three orders are created. done is paid and set to status 11, so it is listed under 待评价.
        // unpaid is never paid. shipped uses product s1012 and status 8, which gives its row the
        // receipt and upgrade buttons.
        OrderBean done = order();
        server.backend().markOrderPaid(done.getOrderId());
        server.backend().setOrderStatus(done.getOrderId(), 11);
        OrderBean unpaid = order();
        OrderBean shipped = order("s1012");
        server.backend().markOrderPaid(shipped.getOrderId());
        server.backend().setOrderStatus(shipped.getOrderId(), 8);

        // 待付款: pay, or cancel
        ActivityController<NewOrderListActivity> controller = openList(1);
        NewOrderListActivity screen = controller.get();
        View row = row(screen, 1, unpaid.getOrderId());
        // Only the start of the countdown is compared, because the remaining time keeps changing.
        assertTrue(((TextView) row.findViewById(R.id.tv_time_line)).getText().toString().startsWith("支付剩余时间 00:"));
        row.findViewById(R.id.btn_pay).performClick();
        assertEquals(".activities.PayActivity", next(screen));
        row.findViewById(R.id.btn_cancel).performClick();
        // Cancel is asynchronous. It sets status 7 on the server and takes the order out of the
        // 待付款 tab, which then shows its empty view.
        waitFor(() -> Integer.valueOf(7).equals(server.backend().order(unpaid.getOrderId()).get("status")));
        View empty = screen.fragments.get(1).emptyView;
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // 全部: the shipped order is received, may be upgraded, and opens its detail
        screen.viewPager.setCurrentItem(0);
        row = row(screen, 0, shipped.getOrderId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_upgrade).getVisibility());
        row.findViewById(R.id.btn_upgrade).performClick();
        assertEquals(".activities.UpgradeActivity", next(screen));
        row.findViewById(R.id.btn_receipt).performClick();
        waitFor(() -> Integer.valueOf(11).equals(server.backend().order(shipped.getOrderId()).get("status")));
        // The row is looked up again rather than reusing row, because after the receipt the list
        // reloads and may bind that view to another position.
        waitFor(() -> ((TextView) row(screen, 0, shipped.getOrderId()).findViewById(R.id.tv_state)).getText().toString().equals("待评价"));
        row(screen, 0, shipped.getOrderId()).performClick();
        assertEquals(".activities.OrderDetailActivity", next(screen));

        // 待评价: the video plays, the order is evaluated
        screen.viewPager.setCurrentItem(4);
        row = row(screen, 4, done.getOrderId());
        row.findViewById(R.id.btn_play_video).performClick();
        // The video opens after an asynchronous step; peekNextStartedActivity waits without
        // removing the intent, so getNextStartedActivity can still read it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(SinglePlayActivity.class.getName(), play.getComponent().getClassName());
        row.findViewById(R.id.btn_evaluate).performClick();
        assertEquals(".activities.EvaluateActivity", next(screen));

        // 已取消: a cancelled order is deleted
        screen.viewPager.setCurrentItem(6);
        row(screen, 6, unpaid.getOrderId()).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> screen.fragments.get(6).adapter.getDataCount() == 0);
        // Deleting removes the order from the server entirely, not just from the tab.
        assertEquals(null, server.backend().order(unpaid.getOrderId()));

        // back on the list, the shown tab loads again
        OrderBean another = order();
        server.backend().setOrderStatus(another.getOrderId(), 7);
        // Pause, stop, restart and resume stand for returning to the screen. The new order is set
        // to status 7 only on the server, so it can appear in the 已取消 tab only if the shown tab
        // loads again.
        controller.pause().stop().restart().resume();
        row(screen, 6, another.getOrderId());
    }

    @Test
    public void aLongListLoadsItsNextPageAtTheEnd() throws Exception {
        signIn("13800000002");
        // 21 orders is one more than the first page of 20, so scrolling to index 20 must request
        // page 2 and raise the count to 21.
        for (int i = 0; i < 21; i++) {
            order();
        }
        OrderListFragment unpaid = openList(1).get().fragments.get(1);
        waitFor(() -> unpaid.adapter.getDataCount() == 20);
        unpaid.recyclerView.scrollToPosition(20);
        waitFor(() -> unpaid.adapter.getDataCount() == 21);
        assertEquals("2", server.lastCall("/wr/order/list").get("page"));
    }

    static OrderBean bean(String orderId) {
        // A JSON round trip with the app's Gson turns the backend's order map into the OrderBean
        // that the detail, evaluation and upgrade screens take as an extra.
        return GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(server.backend().order(orderId)), OrderBean.class);
    }

    @Test
    public void detailShowsTheOrderAndOpensItsPhotos() throws Exception {
        signIn(MOBILE);
        OrderCreateRequest request = new OrderCreateRequest();
        // The order is built by hand so its fields are known: imgs supplies the first photo, and
        // the license JSON's bl entry supplies the second, which iv_image2 opens.
        for (String[] p : new String[][]{{"shopId", "s101"}, {"productId", "s1012"}, {"from", "小雨"}, {"mobile", MOBILE},
                {"require", "开业大吉"}, {"imgs", server.fileUrl("img/s101.png")}, {"license", "{\"bl\":\"" + server.fileUrl("img/logo.png") + "\"}"},
                {"goodsName", "张三"}, {"goodsMobile", "13900000000"}, {"goodsAddress", "北京市朝阳区"}}) {
            request.addParam(p[0], p[1]);
        }
        HttpManager.getInstance().subscribeRequestDefault(request);
        // The response is read right after subscribing, so this call finishes the request before
        // it returns.
        String id = request.getResponse().getData().getOrderId();
        server.backend().markOrderPaid(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("bean", bean(id));
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        OrderDetailActivity detail = controller.get();
        // A paid order not yet accepted shows 待接单, has no pay button and no express id, and only
        // two photos, so iv_image3 is gone.
        assertEquals("待接单", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("北京市朝阳区", ((TextView) detail.findViewById(R.id.tv_receive_address)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_express_id).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_image3).getVisibility());

        detail.findViewById(R.id.iv_image2).performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(server.fileUrl("img/logo.png"), image.getStringExtra("url"));
        detail.findViewById(R.id.btn_copy_order).performClick();
        assertEquals("复制成功", lastToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.btn_customer).performClick();
        assertEquals(CustomerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // coming back, the detail shows the order as it is now: shipped
        server.backend().setOrderStatus(id, 8);
        // On restart the detail loads the order from the server again; status 8 shows as 已发货 and
        // reveals the express id.
        controller.pause().stop().restart().resume();
        waitFor(() -> detail.findViewById(R.id.tv_express_id).getVisibility() == View.VISIBLE);
        assertEquals("已发货", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
        detail.findViewById(R.id.imb_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void finishedOrderIsEvaluatedOnce() throws Exception {
        signIn(MOBILE);
        String id = order().getOrderId();
        server.backend().markOrderPaid(id);
        server.backend().setOrderStatus(id, 11);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("bean", bean(id));
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        ((RatingBar) evaluate.findViewById(R.id.ratingbar)).setRating(4);
        // A rating of 4 shows the label 非常满意.
        assertEquals("非常满意", ((TextView) evaluate.findViewById(R.id.tv_state)).getText().toString());
        ((TextView) evaluate.findViewById(R.id.edit_input)).setText("很棒");
        evaluate.findViewById(R.id.btn_report).performClick();
        waitFor(evaluate::isFinishing);
        assertEquals("订单评价成功", lastToast());
        // Evaluating moves the order from status 11 to 13.
        assertEquals(13, server.backend().order(id).get("status"));

        // The reused intent still carries the bean from before the evaluation, so the saved text
        // and rating shown here must come from the server; the submit button turns INVISIBLE.
        EvaluateActivity again = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        waitFor(() -> again.findViewById(R.id.btn_report).getVisibility() == View.INVISIBLE);
        assertEquals("您对本次视频的评价", ((TextView) again.findViewById(R.id.tv_evaluate)).getText().toString());
        assertEquals("很棒", ((TextView) again.findViewById(R.id.edit_input)).getText().toString());
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.ratingbar)).getRating(), 0f);
    }

    @Test
    public void paidOrderIsUpgradedForTheDifference() throws Exception {
        signIn(MOBILE);
        // Camera and storage permissions are granted up front, so picking photos on the form does
        // not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        String parentId = order().getOrderId();
        server.backend().markOrderPaid(parentId);
        OrderBean parent = bean(parentId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class).putExtra("order", parent);
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        RecyclerView products = upgrade.findViewById(R.id.recyclerview);
        // Two products are offered; the second costs 88 more than the parent order, and its button
        // reads 升级.
        waitFor(() -> products.getChildCount() == 2);
        View business = products.getChildAt(1);
        assertEquals("需补差价 ¥ 88", ((TextView) business.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("升级", ((TextView) business.findViewById(R.id.btn_buy)).getText().toString());
        business.findViewById(R.id.btn_buy).performClick();

        // The form is opened from the intent UpgradeActivity started and comes prefilled with the
        // parent order's sender and requirement.
        CreateOrderActivity form = open(shadowOf(upgrade).getNextStartedActivity(), CreateOrderActivity.class);
        waitFor(() -> form.findViewById(R.id.btn_buy_quickly) != null);
        assertEquals("升级为签名照+视频", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("需补差价 ¥ 88", ((TextView) form.findViewById(R.id.tv_display_price)).getText().toString());
        assertEquals("妈妈", ((TextView) form.findViewById(R.id.input_from)).getText().toString());
        assertEquals("生日快乐", ((TextView) form.findViewById(R.id.input_requirement)).getText().toString());
        ((SelectImageWidget) form.findViewById(R.id.view_select_image)).imageView.performClick();
        pickPhoto(form);
        ((SelectImageWidget) form.findViewById(R.id.view_select_business_license)).imageView.performClick();
        pickPhoto(form);
        ((TextView) form.findViewById(R.id.input_name)).setText("张三");
        ((TextView) form.findViewById(R.id.widget_shipping_address).findViewById(R.id.input_mobile)).setText("13900000000");
        ((TextView) form.findViewById(R.id.input_address)).setText("北京市朝阳区");
        form.findViewById(R.id.btn_buy_quickly).performClick();
        waitFor(form::isFinishing);

        OrderBean upgraded = nextForResult(form).getParcelableExtra("order");
        assertEquals(parentId, server.lastCall("/wr/order/create").get("parentOrderId"));
        // The created order is returned as the result's order extra; its payPrice of 8800 is the
        // shown difference of 88 times 100, and parentOrderId links it to the original order.
        assertEquals(8800, upgraded.getPayPrice());
    }
}
