/*
 * Tests PersonActivity and its PersonFragment for a signed-in member whose seeded data includes
 * three videos. open builds the screen with no extras and waits for those videos, fragment finds
 * the page in fragment_person, and next takes the next started activity and returns its class
 * name. The first test checks each entry's target screen, the video grid, cache clearing and the
 * confirmed phone change; the second, as an agent, checks scan login and logout.
 */
package com.ixrorel.wishare.activities.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.BargainListActivity;
import com.ixrorel.wishare.activities.CustomerActivity;
import com.ixrorel.wishare.activities.FeedBackActivity;
import com.ixrorel.wishare.activities.JoinWishRActivity;
import com.ixrorel.wishare.activities.MyProfitActivity;
import com.ixrorel.wishare.activities.MyWishRListActivity;
import com.ixrorel.wishare.activities.NewOrderListActivity;
import com.ixrorel.wishare.activities.PersonActivity;
import com.ixrorel.wishare.activities.QRCodeScanActivity;
import com.ixrorel.wishare.activities.SinglePlayActivity;
import com.ixrorel.wishare.activities.message.MessageActivity;
import com.ixrorel.wishare.activities.user.VerificationOldPhoneActivity;
import com.ixrorel.wishare.fragments.PersonFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.AccountManager;

/**
 * J18: the person page shows the member with badges and videos, leads to the other screens,
 * changes the phone after a confirmation and logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTest extends ServerTest {

    /**
     * Both tests sign in as this account; the second makes it an agent first.
     */
    static final String OWNER = "13800000001";

    PersonActivity open() throws Exception {
        PersonActivity screen = Robolectric.buildActivity(PersonActivity.class).setup().get();
        PersonFragment page = fragment(screen);
        // Waiting for the three videos lets each test start from a loaded page.
        waitFor(() -> page.videoAdapter.getDataCount() == 3);
        return screen;
    }

    static PersonFragment fragment(PersonActivity screen) {
        return (PersonFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_person);
    }

    static String next(PersonActivity screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees the activity
        // started after the previous one.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheMemberAndLeadsToTheOtherScreens() throws Exception {
        signIn(OWNER);
        // A message sent before opening makes the unread badge appear once the count arrives.
        server.backend().sendMessage(OWNER, 1, "系统通知", "欢迎");
        PersonActivity screen = open();
        PersonFragment page = fragment(screen);
        assertEquals("小雨", page.nicknameView.getText().toString());
        assertEquals("Version 1.9.11", page.versionView.getText().toString());
        waitFor(() -> page.messageNumberView.getVisibility() == View.VISIBLE);
        // Scan login stays hidden for a member who is not an agent.
        assertEquals(View.GONE, page.scanLoginItem.getVisibility());

        // entries and screens are parallel: the id at index i must start the screen at index i,
        // e.g. index 0, item_profit, starts MyProfitActivity.
        int[][] entries = {{R.id.item_profit}, {R.id.btn_message}, {R.id.item_feedback}, {R.id.item_wishr},
                {R.id.item_check_in}, {R.id.item_bargain}, {R.id.order_item_1}, {R.id.item_contact}};
        Class<?>[] screens = {MyProfitActivity.class, MessageActivity.class, FeedBackActivity.class,
                MyWishRListActivity.class, JoinWishRActivity.class, BargainListActivity.class, NewOrderListActivity.class,
                CustomerActivity.class};
        for (int i = 0; i < entries.length; i++) {
            page.getView().findViewById(entries[i][0]).performClick();
            assertEquals(screens[i].getName(), next(screen));
        }

        RecyclerView videos = page.wishrRecyclerView;
        videos.measure(0, 0);
        // Laid out by hand on a wide area so a holder exists for position 2; unlike the celebrity
        // grid, the pager gets the same position.
        videos.layout(0, 0, 10000, 1000);
        videos.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(SinglePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("position", -1));

        // clearing the cache empties the image caches
        Uri avatar = Uri.parse(AccountManager.getInstance().getMember().getAvatar().getUrl());
        ImagePipeline images = Fresco.getImagePipeline();
        // Prefetching puts the avatar in the disk cache so clearing has something to remove.
        images.prefetchToDiskCache(ImageRequest.fromUri(avatar), null);
        waitFor(() -> images.isInDiskCacheSync(avatar));
        page.clearCacheItem.performClick();
        // Fresco clears its disk cache on its own worker
        waitFor(() -> !images.isInDiskCacheSync(avatar));
        // low memory frees the images held in memory
        images.prefetchToEncodedCache(ImageRequest.fromUri(avatar), null);
        waitFor(() -> images.isInEncodedMemoryCache(avatar));
        // TRIM_MEMORY_RUNNING_LOW is at least RUNNING_LOW and below UI_HIDDEN, so
        // MemoryTrimmer.trim maps it to the foreground low-memory type and trims each registered
        // trimmable in this call, which is why the check follows without waiting.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(images.isInEncodedMemoryCache(avatar));

        // a bound phone is changed only after confirming, through the old number's check
        page.bindPhoneItem.performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)).performClick();
        // Confirming starts VerificationOldPhoneActivity for a result, so it is read from the
        // started-for-result record.
        assertEquals(VerificationOldPhoneActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aBusinessUserScansToLogInAndEveryoneLogsOut() throws Exception {
        // The agent flag is set on the backend before sign-in so the member loaded then is an
        // agent.
        server.backend().makeAgent(OWNER);
        signIn(OWNER);
        PersonActivity screen = open();
        PersonFragment page = fragment(screen);
        assertEquals(View.VISIBLE, page.scanLoginItem.getVisibility());
        // For an agent, scan login is shown and bargaining is hidden.
        assertEquals(View.GONE, page.bargainItem.getVisibility());
        page.scanLoginItem.performClick();
        assertEquals(QRCodeScanActivity.class.getName(), next(screen));

        page.logoutItem.performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)).performClick();
        // After confirming logout the screen finishes; then the local session and the server's
        // logout call are both checked.
        waitFor(screen::isFinishing);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(server.lastCall("/user/login/logout") != null);
    }
}
