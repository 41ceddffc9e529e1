/*
 * Exercises the comment screens against the ApiServer backend through five helpers. openSheet
 * builds the sheet for a content id. submit completes the input screen that the sheet or details
 * screen just started and feeds its result back. row scrolls a list until the holder at a position
 * is laid out. widget waits until that row holds a comment rather than a loading footer. choose
 * taps an item of the open action sheet. The first test posts, likes, unlikes and deletes a
 * comment, checking the count in the title and on the backend. The second seeds a comment with
 * four replies from other accounts, then opens the replies in the details screen, replies and
 * reports there, and checks the sheet after returning.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.widgets.CommentWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.comment.CreateCommentRequest;
import app.comment.CreateReplyRequest;
import app.network3.HttpManager;
import dialog.ActionSheetDialog;

/**
 * J40: the comment sheet of a video lists its comments; a comment and a reply are posted through
 * the input screen, liked and unliked, deleted and reported, and the replies are paged in the
 * details screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ServerTest {

    @Test
    public void postedCommentIsListedLikedAndDeleted() throws Exception {
        signIn("13800000021");
        CommentActivity sheet = openSheet("v1011");
        TextView title = sheet.findViewById(R.id.tv_title);
        RecyclerView list = sheet.findViewById(R.id.list_view);
        // The video starts with one comment on the backend, so the title shows a count of 1.
        waitFor(() -> "评论 1".equals(title.getText().toString()));

        sheet.findViewById(R.id.btn_comment).performClick();
        // The tap above started the input screen for a result. submit finishes it and hands the
        // result to the sheet, which lists the new comment first and raises the count to 2.
        submit(sheet, "拍得真好");
        assertEquals("评论 2", title.getText().toString());
        assertEquals("拍得真好", widget(list, 0).contentView.getText().toString());
        // listed by the server when the sheet opens again
        assertEquals("拍得真好", widget(openSheet("v1011").findViewById(R.id.list_view), 0).contentView.getText().toString());

        // The existing comment has moved to row 1, behind the new one.
        CommentWidget seed = widget(list, 1);
        seed.likeButton.performClick();
        // Waiting for the button to be enabled as well as selected keeps the next tap from landing
        // before the like has been answered.
        waitFor(() -> seed.likeButton.isSelected() && seed.likeButton.isEnabled());
        assertEquals("1", seed.likeButton.getText().toString());
        // The backend's like count shows the request reached the server, not just the button
        // state.
        assertEquals(1, server.backend().digs(seed.comment.getCommentId()));
        seed.likeButton.performClick();
        waitFor(() -> !seed.likeButton.isSelected() && seed.likeButton.isEnabled());
        assertEquals("0", seed.likeButton.getText().toString());
        assertEquals(0, server.backend().digs(seed.comment.getCommentId()));

        // Deletes the posted comment, still at row 0, through its action sheet; the count falls
        // back to 1, and a new sheet reads the same count from the server.
        widget(list, 0).findViewById(R.id.btn_more).performClick();
        choose("删除");
        waitFor(() -> "评论 1".equals(title.getText().toString()));
        TextView reopened = openSheet("v1011").findViewById(R.id.tv_title);
        waitFor(() -> "评论 1".equals(reopened.getText().toString()));
    }

    @Test
    public void repliesArePagedRepliedToAndReported() throws Exception {
        signIn("13800000022");
        CreateCommentRequest comment = new CreateCommentRequest();
        comment.putCreateParams("v1012", null, "这个视频怎么定制");
        // Created through the request directly; the response is read right after the call, so the
        // comment id is already known.
        HttpManager.getInstance().subscribeRequestDefault(comment);
        String commentId = comment.getResponse().getData().getCommentId();
        // The replies come from a second account and the sheet is opened by a third, so no item
        // belongs to the viewer.
        signIn("13800000023");
        for (int i = 1; i <= 4; i++) {
            CreateReplyRequest reply = new CreateReplyRequest();
            reply.putReplyParams("v1012", commentId, null, "回复" + i);
            HttpManager.getInstance().subscribeRequestDefault(reply);
        }

        signIn("13800000024");
        CommentActivity sheet = openSheet("v1012");
        RecyclerView list = sheet.findViewById(R.id.list_view);
        // Waits for the comment row to be bound before its show-more link is read.
        widget(list, 0);
        TextView showMore = row(list, 0).findViewById(R.id.btn_show_more);
        assertEquals("查看全部 4 条回复", showMore.getText().toString());
        showMore.performClick();
        // The link starts the details screen for a result, which is how the sheet learns of
        // changes made there.
        Intent toDetails = shadowOf(sheet).getNextStartedActivityForResult().intent;
        CommentDetailsActivity details = Robolectric.buildActivity(CommentDetailsActivity.class, toDetails).setup().get();
        // All four replies are listed, and the title shows their count.
        waitFor(() -> details.adapter.getDataCount() == 4);
        assertEquals("4条", details.titleView.getText().toString());

        details.findViewById(R.id.btn_comment).performClick();
        // A reply posted here lands at row 1, and the title count rises from 4 to 5.
        submit(details, "我也想知道");
        assertEquals("5条", details.titleView.getText().toString());
        assertEquals("我也想知道", ((CommentWidget) row(details.listView, 1)).contentView.getText().toString());

        // Row 2 holds a reply by the other account; it is reported through its action sheet.
        CommentWidget other = (CommentWidget) row(details.listView, 2);
        other.findViewById(R.id.btn_more).performClick();
        choose("举报");
        assertEquals("举报成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        waitFor(() -> !server.backend().feedbacks().isEmpty());
        Map<String, Object> report = server.backend().feedbacks().get(0);
        // The report carries the business id 90003 and the reported comment's id as its content
        // id.
        assertEquals("90003", report.get("businessId"));
        assertEquals(other.comment.getCommentId(), report.get("contentId"));

        details.findViewById(R.id.btn_back).performClick();
        assertTrue(details.isFinishing());
        // Back finishes the details screen, and its result is handed to the sheet as the system
        // would on return.
        shadowOf(sheet).receiveResult(toDetails, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // the row is bound again, in a new holder
        waitFor(() -> "查看全部 5 条回复".equals(((TextView) row(list, 0).findViewById(R.id.btn_show_more)).getText().toString()));
    }

    static CommentActivity openSheet(String contentId) throws Exception {
        Intent intent = new Intent().putExtra("content_id", contentId);
        CommentActivity sheet = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Waits until the layout holding list_view has been set up.
        waitFor(() -> sheet.findViewById(R.id.list_view) != null);
        return sheet;
    }

    /**
     * Types text into the input screen that host opened, sends it and hands the result back.
     */
    static void submit(Activity host, String text) throws Exception {
        Intent toSubmit = shadowOf(host).getNextStartedActivityForResult().intent;
        CommentSubmitActivity input = Robolectric.buildActivity(CommentSubmitActivity.class, toSubmit).setup().get();
        ((EditText) input.findViewById(R.id.et_contact)).setText(text);
        input.findViewById(R.id.btn_submit).performClick();
        waitFor(input::isFinishing);
        shadowOf(host).receiveResult(toSubmit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // A holder exists only once the list has laid out the scrolled-to position, so the wait
        // also covers a list that is still binding.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static CommentWidget widget(RecyclerView list, int position) throws Exception {
        // the row of a list still loading is its footer
        waitFor(() -> row(list, position).findViewById(R.id.widget_comment) != null);
        // The row is looked up again after the wait, since the holder at that position may have
        // been replaced.
        return row(list, position).findViewById(R.id.widget_comment);
    }

    /**
     * Taps the item of the open action sheet that reads label.
     */
    static void choose(String label) {
        // The latest dialog must be an ActionSheetDialog, or the cast fails.
        ViewGroup items = ((ActionSheetDialog) ShadowDialog.getLatestDialog()).itemsLayout;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no item's text equals label, so a changed label fails the test by name.
        throw new AssertionError("no item " + label);
    }
}
