/*
 * Drives the web screen and the customer-service screen under Robolectric against the test server
 * that ServerTest provides. callFromPage stands in for the page's bridge script: it invokes a
 * native handler on the BridgeWebView, then drains the main looper so the test can read the
 * JavaScript answer from the view's shadow. The first test chains four handler calls on one loaded
 * page, each checked by the activity it starts or the callback it evaluates. The second shows the
 * customer screen sending a signed-out user to login, and loading the IM page once someone is
 * signed in.
 */
package com.ixrorel.wishare.activities;

import static com.ixrorel.wishare.activities.CreateOrderTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.user.LoginActivity;
import com.ixrorel.wishare.beans.OrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import json.GsonHolder;

/**
 * J28, J29: a web page reaches the app through the JS bridge (user, pay, place an order), and
 * customer service opens the IM page the server names.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends ServerTest {

    /**
     * What the page's bridge script sends when it calls a handler.
     */
    static void callFromPage(BridgeWebView web, String handler, String data, String callbackId) {
        // The native side echoes the callback id in the JavaScript it evaluates, which is how the
        // tests below match an answer to its call.
        web.new NativeBridge().callHandler(handler, data, callbackId);
        // Idling runs whatever the handler posted to the main looper, so its answer or started
        // activity is in place when callFromPage returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageGetsTheUserPaysAndPlacesAnOrder() throws Exception {
        signIn("13800000001");
        String page = server.baseUrl() + "/h/activity/newcomer";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", page);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        BridgeWebView view = web.findViewById(R.id.web_view);
        // The page loads asynchronously, so handlers are only called once the shadow reports this
        // exact URL as loaded.
        waitFor(() -> page.equals(shadowOf(view).getLastLoadedUrl()));

        callFromPage(view, "jsGetUser", null, "cb_1");
        String answer = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb_1\"") && answer.contains("小雨"));

        OrderBean order = order();
        callFromPage(view, "jsPay", GsonHolder.getGson().toJson(order), "cb_2");
        // jsPay starts PayActivity for a result, carrying the order as a parcelable and a callback
        // id that the result has to bring back.
        ShadowActivity.IntentForResult toPay = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), toPay.intent.getComponent().getClassName());
        assertEquals(order.getOrderId(), ((OrderBean) toPay.intent.getParcelableExtra("order")).getOrderId());
        // the payment screen answers the way it does for a web caller
        shadowOf(web).receiveResult(toPay.intent, Activity.RESULT_OK,
                new Intent().putExtra("success", true).putExtra("callback_id", toPay.intent.getStringExtra("callback_id")));
        // The answer reaches the page after the result is delivered, so the test waits for the
        // cb_2 script instead of reading it at once. The payload is JSON inside a script string,
        // hence the escaped quotes.
        waitFor(() -> shadowOf(view).getLastEvaluatedJavascript().contains("cb_2"));
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("{\\\"result\\\": 1}"));

        callFromPage(view, "jsPlaceOrder", GsonHolder.getGson().toJson(CreateOrderTest.product("s1011")), "cb_3");
        // The product from the page arrives as the order form's start, and jsFinish then closes
        // the web screen.
        assertEquals(CreateOrderActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        callFromPage(view, "jsFinish", null, "cb_4");
        assertTrue(web.isFinishing());
    }

    @Test
    public void customerServiceOpensTheImPageForTheOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class).putExtra("message", "WO7");
        CustomerActivity away = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        // With nobody signed in, the screen finishes itself during setup and starts login instead.
        assertTrue(away.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(away).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000001");
        CustomerActivity customer = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        BridgeWebView view = customer.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        // The message extra becomes the query of the IM page on the test server.
        assertEquals(server.baseUrl() + "/h/im?message=WO7", shadowOf(view).getLastLoadedUrl());
    }
}
