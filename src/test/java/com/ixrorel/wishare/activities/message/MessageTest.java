/*
 * Checks the message centre and two of its group lists under Robolectric against the test server.
 * Messages and replies are first planted through the server backend or real requests, then each
 * screen is built, waited on until its adapter holds the expected count, and driven by clicks on
 * its rows. The helpers row, text and pullToRefresh are shared by both tests. row scrolls before
 * fetching a holder, because holders exist only for laid-out positions. pullToRefresh reaches the
 * screen's private refresh listener by reflection.
 */
package com.ixrorel.wishare.activities.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.CustomerActivity;

import java.lang.reflect.Field;

import org.junit.Test;

import app.comment.CommentListRequest;
import app.comment.CreateReplyRequest;
import app.network3.HttpManager;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J39: the message centre lists the groups from the server; a group opens its list, which pages
 * with load-more and starts again on a refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ServerTest {

    @Test
    public void systemGroupOpensItsListThatPagesAndRefreshes() throws Exception {
        String mobile = "13800000011";
        signIn(mobile);
        // The 21 messages plus the welcome one make 22, more than the first page holds: the list
        // shows 20 at first and 22 after load-more.
        for (int i = 1; i <= 21; i++) {
            server.backend().sendMessage(mobile, 1, "通知", "第" + i + "条通知");
        }
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The centre lists four groups, with the system group first.
        waitFor(() -> centre.adapter.getDataCount() == 4);
        View systemRow = row(centre.recyclerView, 0);
        assertEquals("系统消息", text(systemRow, R.id.tv_message_title));
        // the welcome message and the 21 sent here
        assertEquals("22", text(systemRow, R.id.tv_message_number));

        systemRow.performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
        // the unread count is cleared on the row, bound again in a new holder
        waitFor(() -> row(centre.recyclerView, 0).findViewById(R.id.tv_message_number).getVisibility() == View.GONE);

        SystemMessageActivity list = Robolectric.buildActivity(SystemMessageActivity.class, next).setup().get();
        // Newest first: the last message sent heads the first page of 20.
        waitFor(() -> list.adapter.getDataCount() == 20);
        assertEquals("第21条通知", text(row(list.recyclerView, 0), R.id.tv_text));
        // Scrolling to the last loaded row triggers load-more, which brings in the remaining 2 of
        // 22.
        list.recyclerView.scrollToPosition(20);
        waitFor(() -> list.adapter.getDataCount() == 22);

        // One more message is sent so the refresh can be seen bringing it to the top.
        server.backend().sendMessage(mobile, 1, "通知", "新通知");
        // a list is pulled from its top
        row(list.recyclerView, 0);
        pullToRefresh(list.refreshLayout);
        // A refresh starts over at the first page, so the count drops back to 20 rather than
        // growing to 23, and the spinner must have been turned off by the screen.
        waitFor(() -> list.adapter.getDataCount() == 20 && !list.refreshLayout.isRefreshing());
        assertEquals("新通知", text(row(list.recyclerView, 0), R.id.tv_text));
    }

    @Test
    public void commentMessageOpensTheVideoAndServiceOpensTheChat() throws Exception {
        // another user answers 小雨's comment under video v1011
        signIn("13800000012");
        CommentListRequest comments = new CommentListRequest();
        comments.putListParams("v1011");
        HttpManager.getInstance().subscribeRequestDefault(comments);
        CreateReplyRequest reply = new CreateReplyRequest();
        // The reply targets the first comment listed on the video, so the signed-in owner of that
        // comment has one comment message.
        reply.putReplyParams("v1011", comments.getResponse().getData().getList().get(0).getCommentId(), "10001", "说得对");
        HttpManager.getInstance().subscribeRequestDefault(reply);
        assertEquals(1, reply.getResponse().getResult());

        signIn("13800000001");
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitFor(() -> centre.adapter.getDataCount() == 4);
        // The fourth group row opens customer service rather than a message list.
        row(centre.recyclerView, 3).performClick();
        assertEquals(CustomerActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        row(centre.recyclerView, 2).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        CommentMessageActivity list = Robolectric.buildActivity(CommentMessageActivity.class, next).setup().get();
        waitFor(() -> list.adapter.getDataCount() == 1);
        View comment = row(list.recyclerView, 0);
        assertEquals("说得对", text(comment, R.id.content_tv));
        comment.performClick();
        // A comment message opens its video through a deep-link URI carrying the video id, not by
        // naming an activity class.
        assertEquals("wishr://wishr/v?vid=v1011", shadowOf(list).getNextStartedActivity().getDataString());
    }

    /**
     * Pulls the list to refresh: SwipeRefreshLayout calls its listener when its pull animation
     * ends, which doesn't run without drawing here, so the listener the screen set is called as
     * the layout would.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener field is private, so it is read by reflection; if the field were renamed,
        // getDeclaredField would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first, as the layout would be when it calls its listener, so
        // the later isRefreshing check passes only after the screen clears it.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * RecyclerView keeps holders only for laid-out positions, so this scrolls first and waits
     * until the holder exists before returning its view.
     */
    static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The id must name a TextView in the row; any other view type throws ClassCastException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
