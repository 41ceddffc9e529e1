/*
 * Drives the payment screen against the test server and checks each way an order can be paid.
 * openPayScreen starts the screen with the order in its intent and waits until the payment options
 * have appeared. result then waits for the screen to start its result screen for a result, checks
 * the success flag it passed and opens that screen. Each test signs in and creates an order
 * through CreateOrderTest.order. It then reads the balance, order status and pay channel back from
 * the server's backend to confirm what the screen did.
 */
package com.ixrorel.wishare.activities;

import static com.ixrorel.wishare.activities.CreateOrderTest.order;
import static com.ixrorel.wishare.activities.user.UserFlowTest.nextForResult;
import static com.ixrorel.wishare.activities.user.UserFlowTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WeChatStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J21: an order is paid from the payment screen by balance, Alipay or WeChat, and the result
 * screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends ServerTest {

    static final String MOBILE = "13800000001";

    /**
     * Returns only the activity, for tests that never pause or resume the screen; openPayScreen
     * keeps the controller for those that do.
     */
    static PayActivity openPay(OrderBean order) throws Exception {
        return openPayScreen(order).get();
    }

    static ActivityController<PayActivity> openPayScreen(OrderBean order) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order", order);
        ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class, intent).setup();
        // setup() returns before the payment options are shown, so callers that read or click them
        // right away wait for the Alipay option to become visible first.
        waitFor(() -> screen.get().findViewById(R.id.rg_select_pay_ali).getVisibility() == View.VISIBLE);
        return screen;
    }

    static PayResultActivity result(PayActivity pay, boolean success) throws Exception {
        // The screen may start the result screen from a later callback, so this polls for it
        // before nextForResult takes the intent.
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent toResult = nextForResult(pay);
        // The default is the opposite of the expected value, so an intent without a "success"
        // extra fails the check instead of passing by accident.
        assertEquals(success, toResult.getBooleanExtra("success", !success));
        return open(toResult, PayResultActivity.class);
    }

    @Test
    public void balanceIsPreselectedWhenItCoversTheOrderAndPays() throws Exception {
        signIn(MOBILE);
        OrderBean order = order();
        // Read before paying so the drop can be compared with the order's pay price afterwards.
        int before = server.backend().balance(MOBILE);
        PayActivity pay = openPay(order);
        View balance = pay.findViewById(R.id.rg_select_pay_balance);
        assertTrue(balance.isSelected());
        assertFalse(pay.findViewById(R.id.rg_select_pay_ali).isSelected());
        // With the account's starting balance, the balance option is chosen ahead of Alipay and
        // shows the amount.
        assertEquals("剩余 ¥ 1,000", ((TextView) pay.findViewById(R.id.tv_wallet_pay_balance)).getText().toString());
        // The countdown may tick past a minute boundary before the check runs, so both 30 and 29
        // minutes are accepted, e.g. "支付剩余时间  00:29:58".
        waitFor(() -> ((TextView) pay.findViewById(R.id.tv_countdown)).getText().toString().matches("支付剩余时间  00:(29|30):\\d\\d"));

        pay.findViewById(R.id.btn_pay).performClick();
        PayResultActivity done = result(pay, true);
        assertEquals(before - order.getPayPrice(), server.backend().balance(MOBILE));
        // A balance payment moves the order straight to status 2 on the server.
        assertEquals(2, server.backend().order(order.getOrderId()).get("status"));
        assertEquals("正在等待审核订单，请到个人中心关注您的订单。", ((TextView) done.findViewById(R.id.tv_msg)).getText().toString());
        done.findViewById(R.id.btn_action_see_order).performClick();
        assertEquals(NewOrderListActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayPaymentStaysUnpaidAndCanBeRetried() throws Exception {
        signIn(MOBILE);
        server.backend().setBalance(MOBILE, 100);
        OrderBean order = order();
        PayActivity pay = openPay(order);
        View balance = pay.findViewById(R.id.rg_select_pay_balance);
        // The backend balance is in cents: 100 is shown as "¥ 1". That is too little for the
        // order, so the balance option is neither enabled nor selected, and Alipay is picked
        // instead.
        assertFalse(balance.isEnabled() || balance.isSelected());
        assertEquals("剩余 ¥ 1 余额不足", ((TextView) pay.findViewById(R.id.tv_wallet_pay_balance)).getText().toString());
        assertTrue(pay.findViewById(R.id.rg_select_pay_ali).isSelected());

        // Cleared so that index 0 below is the request sent by this click.
        PayTask.SENT.clear();
        pay.findViewById(R.id.btn_pay).performClick();
        PayResultActivity failed = result(pay, false);
        // The request string sent to Alipay must carry the order id; the string itself is the
        // failure message.
        assertTrue(PayTask.SENT.get(0), PayTask.SENT.get(0).contains(order.getOrderId()));
        // A failed Alipay attempt leaves the order at status 1, unpaid.
        assertEquals(1, server.backend().order(order.getOrderId()).get("status"));
        assertEquals("支付遇到问题", ((TextView) failed.findViewById(R.id.tv_pay_result)).getText().toString());

        // "重新支付" goes back to the payment screen, which stays open for another try
        failed.findViewById(R.id.btn_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
        // Robolectric does not deliver the result screen's result by itself, so it is handed back
        // to the payment screen by hand.
        shadowOf(pay).receiveResult(failed.getIntent(), Activity.RESULT_OK, null);
        assertFalse(pay.isFinishing());

        // After this answer, the next Alipay attempt ends on the success screen.
        PayTask.answer("9000");
        pay.findViewById(R.id.btn_pay).performClick();
        PayResultActivity paid = result(pay, true);
        assertTrue(((TextView) paid.findViewById(R.id.tv_msg)).getText().toString().startsWith("正在等待林一接单"));
    }

    @Test
    public void weChatPaymentIsAnsweredThroughTheEntryScreen() throws Exception {
        signIn(MOBILE);
        server.backend().setBalance(MOBILE, 100);
        OrderBean order = order();
        ActivityController<PayActivity> screen = openPayScreen(order);
        PayActivity pay = screen.get();
        // WeChat is chosen before the balance changes, to check that reloading keeps the choice.
        pay.findViewById(R.id.rg_select_pay_wx).performClick();
        // coming back to the screen loads the methods again; without a usable balance the choice stays
        server.backend().setBalance(MOBILE, 200);
        screen.pause().resume();
        // 200 cents shows as "¥ 2", still short of the order, so the balance option cannot take
        // over the WeChat choice.
        waitFor(() -> ((TextView) pay.findViewById(R.id.tv_wallet_pay_balance)).getText().toString().equals("剩余 ¥ 2 余额不足"));
        assertFalse(pay.findViewById(R.id.rg_select_pay_ali).isSelected());
        // Cleared so the first entry is the request sent by this click.
        WeChatStandIn.SENT.clear();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> !WeChatStandIn.SENT.isEmpty());
        assertEquals("Sign=WXPay", ((PayReq) WeChatStandIn.SENT.get(0)).packageValue);
        // The server records which channel the order is being paid through.
        assertEquals("weixin", server.backend().payChannel(order.getOrderId()));

        // The order is marked paid before the answer arrives, so the order handed to the result
        // screen carries outStatus 2.
        server.backend().markOrderPaid(order.getOrderId());
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // The entry screen receives the WeChat response built by WeChatStandIn.answer and passes
        // it on to the payment screen, which then opens the result.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.answer(pay, resp)).setup();
        PayResultActivity done = result(pay, true);
        assertEquals(2, ((OrderBean) done.getIntent().getParcelableExtra("orderBean")).getOutStatus());
    }
}
