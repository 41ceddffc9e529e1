/*
 * Tests the signed-in user's video list with its ringtone header. open signs in and sets the
 * user's ringtone period on the test server. It reloads the config until ringtone is enabled,
 * opens the screen, waits for three videos and the masked phone number, then lays out the
 * RecyclerView so rows have views. One test uses an active period to set, save and play videos.
 * The other uses a lapsed period to check the expiry text, the hidden row buttons and the renew
 * path.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import account.AccountManager;
import app.network3.HttpManager;
import app.request.ConfigRequest;

/**
 * J32: my videos with the video ringtone: a subscriber sets a video as ringtone, a lapsed one is
 * led to renew; a video opens in the pager and is saved through the download screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWishRListTest extends ScreenTest {

    static final String OWNER = "13800000001";
    /**
     * One day in milliseconds, used to place the subscription window around the current time.
     */
    static final long DAY = 86_400_000L;

    MyWishRListActivity open(long crbtBegin, long crbtEnd) throws Exception {
        signIn(OWNER);
        server.backend().setCrbt(OWNER, crbtBegin, crbtEnd);
        // The config request runs on an IO thread; the screen is built only after the config
        // reports ringtone enabled, so it sees the new setting.
        HttpManager.getInstance().subscribeRequestOnIo(new ConfigRequest());
        waitFor(() -> AccountManager.getInstance().getConfig().isRingtoneEnabled());
        MyWishRListActivity screen = Robolectric.buildActivity(MyWishRListActivity.class).setup().get();
        // Both the list and the header load asynchronously, so the test waits for three videos and
        // a phone number before touching them.
        waitFor(() -> screen.adapter.getDataCount() == 3 && !screen.ringtoneWidget.getCurrentMobile().isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Rows get views only after a measure and layout pass; a height of 10000 is enough to lay
        // out all three rows.
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 1000, 10000);
        return screen;
    }

    @Test
    public void aSubscriberSetsAVideoAsRingtoneOpensAndSavesIt() throws Exception {
        long now = System.currentTimeMillis();
        // Active window: it began a day ago and ends in 30 days.
        MyWishRListActivity screen = open(now - DAY, now + 30 * DAY);
        assertEquals("138****0001", text(screen.ringtoneWidget, R.id.tv_second));
        RecyclerView list = screen.recyclerView;

        row(list, 1).findViewById(R.id.btn_set_ringtone).performClick();
        waitFor(() -> "设置成功".equals(lastToast()));
        // Setting succeeds when the server's ringtone content for the owner becomes row 1's
        // original video url.
        assertEquals(screen.adapter.getItem(1).getVideoOriginalUrl(), server.backend().crbtContent(OWNER));

        row(list, 0).findViewById(R.id.btn_video_down_local).performClick();
        Intent save = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownLoadActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(screen.adapter.getItem(0).getVideoOriginalUrl(), save.getStringExtra("url"));

        row(list, 2).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(SinglePlayActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the tapped position, 2, and type 1.
        assertEquals(2, play.getIntExtra("position", -1));
        assertEquals(1, play.getIntExtra("type", -1));
    }

    @Test
    public void aLapsedRingtoneIsRenewedThroughThePhoneCheck() throws Exception {
        long now = System.currentTimeMillis();
        // Lapsed window: it ended 30 days ago, so the header shows that end date in yyyy年MM月dd日
        // form, the button reads 续费, and rows hide their set-ringtone button.
        MyWishRListActivity screen = open(now - 60 * DAY, now - 30 * DAY);
        assertEquals("已在" + new SimpleDateFormat("yyyy年MM月dd日").format(now - 30 * DAY) + "过期",
                text(screen.ringtoneWidget, R.id.tv_third));
        View renew = screen.ringtoneWidget.findViewById(R.id.btn_open);
        assertEquals("续费", ((android.widget.TextView) renew).getText().toString());
        assertEquals(View.GONE, row(screen.recyclerView, 0).findViewById(R.id.btn_set_ringtone).getVisibility());
        renew.performClick();
        assertEquals(VRVerificationPhoneActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
