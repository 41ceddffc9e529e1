/*
 * Checks the agent's profit screens end to end against the test server. The backend makes one user
 * an agent. A second user signs in, submits the agent's invite code and places 21 paid orders
 * through the static order helper, and the first of them is moved to status 4. The agent then
 * signs in. The profit screen's header, month groups, paging, month picker and the assistants'
 * screen are read through ScreenTest's row and text helpers.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.DateFormatter;
import app.network3.HttpManager;
import app.request.OrderCreateRequest;
import request.SubmitInviteCodeRequest;

/**
 * J30: an agent's profit. A member who joined with the agent's invite code orders 21 times; the agent
 * sees the totals, the month's records, an empty month picked in the month picker, and then the
 * assistants' commission.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfitTest extends ScreenTest {

    @Test
    public void agentSeesProfitByMonthAndAssistants() throws Exception {
        String agent = "13900000001";
        // The agent is logged in once on the backend before makeAgent, and signs in on the app
        // only after the member's orders exist.
        server.backend().login(agent);
        server.backend().makeAgent(agent);
        signIn("13900000002");
        SubmitInviteCodeRequest invite = new SubmitInviteCodeRequest();
        // Submitting the agent's invite code links the member to the agent, so the member's orders
        // count toward the agent's profit.
        invite.addParam("code", server.backend().inviteCode(agent));
        HttpManager.getInstance().perform(invite);
        for (int i = 0; i < 21; i++) {
            String order = order();
            server.backend().markOrderPaid(order);
            if (i == 0) {
                // Only the first order is set to status 4. It becomes the single order counted
                // under tv_order_success, and the other 20 fall under tv_order_fail.
                server.backend().setOrderStatus(order, 4);
            }
        }
        signIn(agent);

        MyProfitActivity profit = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        RecyclerView list = profit.findViewById(R.id.recyclerview);
        // One month group and a filled header both come from separate loads, so both are awaited
        // before anything is read.
        waitFor(() -> profit.adapter.getDataCount() == 1 && !text(profit.headView, R.id.tv_money).isEmpty());
        // Each order is worth 8.80: the status-4 order gives ¥ 8.80, the other 20 give 20 × 8.80 =
        // 176.00, and the month's total is 21 × 8.80 = 184.80.
        assertEquals("¥ 8.80", text(profit.headView, R.id.tv_money));
        assertEquals("1", text(profit.headView, R.id.tv_order_success));
        assertEquals("20", text(profit.headView, R.id.tv_order_fail));
        assertEquals("176.00", text(profit.headView, R.id.tv_order_fail_profit));
        View month = row(list, 1);
        assertEquals(DateFormatter.formatYearMonth(System.currentTimeMillis()), text(month, R.id.btn_month));
        assertEquals("本月收益 184.80", text(month, R.id.tv_money));
        // The first page holds 20 of the 21 records; the 21st arrives with page 2 below.
        assertEquals(20, ((RecyclerView) month.findViewById(R.id.recyclerview_child)).getAdapter().getItemCount());

        // scrolled past the header, the bar on top shows the month in view
        list.scrollBy(0, profit.headView.getHeight());
        assertEquals(View.VISIBLE, profit.floatTitle.getVisibility());
        assertEquals("本月收益 184.80", text(profit.floatTitle, R.id.tv_money));

        // at the end of the list the next page comes, and its records join the same month
        list.scrollToPosition(profit.adapter.getItemCount() - 1);
        // Page 2 is appended to the existing month group rather than adding a second group, so the
        // count stays at one.
        waitFor(() -> profit.adapter.getItem(0).getList().size() == 21);
        assertEquals(1, profit.adapter.getDataCount());
        assertEquals("2", server.lastCall("/wr/orderProfit/list").get("page"));
        // Scrolled back so that row 1 is laid out again before its month button is clicked.
        list.scrollToPosition(0);

        // the same month a year earlier has no profit: one empty group
        row(list, 1).findViewById(R.id.btn_month).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(1);
        picker.findViewById(R.id.confirm).performClick();
        // A month with no profit keeps its group, with a null record list and the empty view
        // shown.
        waitFor(() -> profit.adapter.getItem(0).getList() == null);
        assertEquals(1, profit.adapter.getDataCount());
        assertEquals("本月收益 0.00", text(row(list, 1), R.id.tv_money));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_empty).getVisibility());

        // and "all" brings the records back
        row(list, 1).findViewById(R.id.btn_month).performClick();
        picker.findViewById(R.id.tv_all).performClick();
        waitFor(() -> profit.adapter.getItem(0).getList() != null);
        // Choosing "all" sends time 0 to the list call.
        assertEquals("0", server.lastCall("/wr/orderProfit/list").get("time"));

        profit.headView.findViewById(R.id.tv_assistant_number).performClick();
        Intent next = shadowOf(profit).getNextStartedActivity();
        assertEquals(AssistantProfitActivity.class.getName(), next.getComponent().getClassName());
        AssistantProfitActivity assistants = Robolectric.buildActivity(AssistantProfitActivity.class, next).setup().get();
        waitFor(() -> assistants.adapter.getDataCount() == 1);
        View members = row(assistants.findViewById(R.id.recyclerview), 0);
        // The assistants' screen shows the commission without decimals, 184 for 184.80.
        assertEquals("本月抽成 184", text(members, R.id.tv_money));
        View member = row(members.findViewById(R.id.recyclerview_child), 0);
        assertEquals(server.backend().user("13900000002").get("nickName"), text(member, R.id.tv_name));
        assertEquals("21", text(member, R.id.tv_order_number));
        assertEquals("184.80", text(member, R.id.tv_sum_profit));
    }

    /** Orders the first seeded product as the signed-in user. */
    static String order() {
        OrderCreateRequest create = new OrderCreateRequest();
        create.addParam("shopId", "s101");
        create.addParam("productId", "s1011");
        create.addParam("from", "小明");
        create.addParam("mobile", "13900000002");
        return HttpManager.getInstance().perform(create).getResponse().getData().getOrderId();
    }
}
