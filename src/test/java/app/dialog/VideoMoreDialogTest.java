/*
 * Drives VideoMoreDialog on a SinglePlayActivity built around one seeded video, against the test
 * server reached through ServerTest. player builds the screen, openSheet taps its share button and
 * returns the dialog once its item row has children, and labels and click read and press that row
 * by each item's text. The owner test runs the ringtone flow end to end: the sheet starts the
 * phone check, the check starts the package screen, and after the order the same item sets the
 * ringtone directly. The viewer test reads the dialog's private shareInfo field by reflection to
 * wait for the link the server returns.
 */
package app.dialog;

import static com.ixrorel.wishare.activities.SinglePlayActivityTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.DownLoadActivity;
import com.ixrorel.wishare.activities.SinglePlayActivity;
import com.ixrorel.wishare.activities.VRSubscribeActivity;
import com.ixrorel.wishare.activities.VRVerificationPhoneActivity;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.library.bean.CoverBean;
import com.ixrorel.wishare.library.view.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import account.AccountManager;
import app.bean.ShareInfo;
import app.network3.HttpManager;
import app.request.ConfigRequest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * J16: the video sheet of the full-screen player. The owner saves the video, makes it private
 * (after which the link can't be copied) and sets it as ringtone, which first leads through the
 * phone check and the package purchase; a viewer copies the server's link and reports the video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMoreDialogTest extends ServerTest {

    /**
     * The account that owns the seeded video, so the sheet offers the owner's items; the same
     * number is typed into the phone check.
     */
    static final String OWNER = "13800000001";

    @Test
    public void theOwnerSavesHidesAndSetsTheVideoAsRingtoneAfterSubscribing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(OWNER);
        HttpManager.getInstance().subscribeRequestOnIo(new ConfigRequest());
        // The ringtone item depends on the account config, so the config request is sent and the
        // test waits until it reports ringtone enabled before the player opens.
        waitFor(() -> AccountManager.getInstance().getConfig().isRingtoneEnabled());
        // Type 1 here and 0 in the viewer test; with them the sheets list four and two items.
        SinglePlayActivity player = player(1);

        VideoMoreDialog sheet = openSheet(player);
        assertEquals(Arrays.asList("复制链接", "存至相册", "视频彩铃", "设为私密"), labels(sheet));
        click(sheet, "设为私密");
        // The player's item starts with openStatus 1 (see player); the private step is done once
        // it reads 0, after which the toggle's label is swapped.
        waitFor(() -> player.adapter.getItem(0).getOpenStatus() == 0);
        assertEquals(Arrays.asList("复制链接", "存至相册", "视频彩铃", "设为公开"), labels(sheet));
        click(sheet, "复制链接");
        // While the video is private, copying the link only shows a toast.
        assertEquals("私密视频不能分享", lastToast());
        click(sheet, "存至相册");
        // Saving hands the player's video URL to DownLoadActivity and dismisses the sheet.
        Intent save = shadowOf(app).getNextStartedActivity();
        assertEquals(DownLoadActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(server.backend().videoUrl(), save.getStringExtra("url"));
        assertFalse(sheet.isShowing());

        // no phone checked yet: the ringtone leads to the SMS check, then to the packages
        click(openSheet(player), "视频彩铃");
        // The phone check may start after the click has returned, so the test waits for a started
        // activity before taking it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        VRVerificationPhoneActivity check = open(shadowOf(app).getNextStartedActivity(), VRVerificationPhoneActivity.class);
        assertEquals(server.backend().videoUrl(), check.videoUrl);
        ((EditText) check.findViewById(R.id.edit_input)).setText(OWNER);
        // Swapping the computation scheduler only around the click puts any timer the click
        // creates on this virtual clock; reset right after leaves later Rx work on the real
        // schedulers.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        check.findViewById(R.id.btn_send).performClick();
        RxJavaPlugins.reset();
        waitFor(() -> server.backend().lastSmsCode(OWNER) != null);
        // The clock has not moved, so the countdown still holds the send button disabled;
        // advancing 60 seconds ends it without real waiting.
        assertFalse(check.findViewById(R.id.btn_send).isEnabled());
        // a minute later a new code can be asked for
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        waitFor(() -> check.findViewById(R.id.btn_send).isEnabled());
        ((EditText) check.findViewById(R.id.edit_sms)).setText(server.backend().lastSmsCode(OWNER));
        check.findViewById(R.id.btn_ok).performClick();
        waitFor(check::isFinishing);

        // open confirms that finishing the check started VRSubscribeActivity, then builds it from
        // that intent.
        VRSubscribeActivity subscribe = open(shadowOf(app).getNextStartedActivity(), VRSubscribeActivity.class);
        play(() -> subscribe.adapter.getDataCount() == 3 && subscribe.submitButton.getVisibility() == View.VISIBLE);
        RecyclerView packages = subscribe.findViewById(R.id.list_view);
        // The second package row is tapped, so the selected index is 1; balance payment is chosen
        // before OK.
        packages.getChildAt(1).performClick();
        assertEquals(1, subscribe.adapter.getSelectedIndex());
        subscribe.findViewById(R.id.rg_select_pay_balance).performClick();
        subscribe.findViewById(R.id.btn_ok).performClick();
        waitFor(subscribe::isFinishing);
        assertEquals("24小时内可开通成功，请耐心等待", lastToast());
        // Worked number: 100 000 - 1500 = 98 500 is the balance expected after paying for the
        // chosen package from the account.
        assertEquals(100_000 - 1500, server.backend().balance(OWNER));
        Map<String, String> order = server.lastCall("/wr/mobileCrbt/createOrder");
        // The order carries product cp3 for that package and the video URL as its content.
        assertEquals("cp3", order.get("crbtProductId"));
        assertEquals(server.backend().videoUrl(), order.get("content"));

        // Now checked and subscribed, the same item sets the ringtone at once, sending the video
        // URL to the update endpoint.
        click(openSheet(player), "视频彩铃");
        waitFor(() -> "设置成功".equals(lastToast()));
        assertEquals(server.backend().videoUrl(), server.lastCall("/wr/mobileCrbt/update").get("content"));
    }

    @Test
    public void aViewerCopiesTheServersLinkAndReportsTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A second account that does not own the video, so the sheet shows only two items.
        signIn("13800000002");
        SinglePlayActivity player = player(0);

        VideoMoreDialog sheet = openSheet(player);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.recyclerview1).getVisibility());
        assertEquals(Arrays.asList("复制链接", "举报"), labels(sheet));
        // shareInfo is private to VideoMoreDialog; reading it by reflection lets the test wait
        // until the server's share link has arrived before copying.
        Field shareInfo = VideoMoreDialog.class.getDeclaredField("shareInfo");
        shareInfo.setAccessible(true);
        // The expected link is the test server's base URL plus the share path of video v1011.
        String link = server.baseUrl() + "/h/share/video/v1011";
        waitFor(() -> link.equals(((ShareInfo) shareInfo.get(sheet)).getShareUrl()));
        click(sheet, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The toast is checked at once, but the feedback reaches the backend later, hence the wait
        // before reading its business and content ids.
        click(openSheet(player), "举报");
        assertEquals("举报成功", lastToast());
        waitFor(() -> !server.backend().feedbacks().isEmpty());
        Map<String, Object> report = server.backend().feedbacks().get(0);
        assertEquals("90001", report.get("businessId"));
        assertEquals("v1011", report.get("contentId"));
    }

    /**
     * The player on the seeded video v1011 (owned by OWNER), as the order list opens it.
     */
    static SinglePlayActivity player(int type) {
        // One bean at position 0 with no further pages; the URL fields point at the backend's
        // video, and openStatus 1 is the state the private toggle moves away from.
        VideoBean video = new VideoBean();
        video.videoId = "v1011";
        video.videoUrl = server.backend().videoUrl();
        video.videoOriginalUrl = video.videoUrl;
        video.shopName = "林一";
        video.covers = new CoverBean(server.fileUrl("img/s101.png"));
        video.openStatus = 1;
        video.empower = "";
        ArrayList<VideoBean> beans = new ArrayList<>(Arrays.asList(video));
        // setup runs the activity through create, start and resume, so its pager and first page
        // exist when returned.
        return Robolectric.buildActivity(SinglePlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SinglePlayActivity.class)
                        .putExtra("beans", beans).putExtra("position", 0).putExtra("hasMore", false).putExtra("type", type))
                .setup().get();
    }

    /**
     * Taps the share/more button of the page on screen (after the 500 ms in which the adapter
     * drops a second tap on the same button).
     */
    static VideoMoreDialog openSheet(SinglePlayActivity player) throws Exception {
        // Sleeps 510 ms, just past the 500 ms window, so a tap soon after the previous sheet is
        // not dropped.
        Thread.sleep(510);
        player.layoutManager.findViewByPosition(0).findViewById(R.id.tv_share).performClick();
        VideoMoreDialog sheet = (VideoMoreDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The items fill in after the dialog shows, and labels and click see only attached
        // children, so the test waits for some to appear.
        waitFor(() -> ((RecyclerView) sheet.findViewById(R.id.recyclerview2)).getChildCount() > 0);
        return sheet;
    }

    static List<String> labels(VideoMoreDialog sheet) {
        RecyclerView row = sheet.findViewById(R.id.recyclerview2);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Labels are collected in child order, the order the assertions compare.
            labels.add(((Button) row.getChildAt(i).findViewById(R.id.tv_text)).getText().toString());
        }
        return labels;
    }

    static void click(VideoMoreDialog sheet, String label) throws Exception {
        RecyclerView row = sheet.findViewById(R.id.recyclerview2);
        for (int i = 0; i < row.getChildCount(); i++) {
            Button button = ((ViewGroup) row.getChildAt(i)).findViewById(R.id.tv_text);
            if (label.contentEquals(button.getText())) {
                button.performClick();
                // Idling the main looper runs what the click posted, such as toasts and dismissal,
                // before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An absent label fails the test instead of clicking nothing.
        throw new AssertionError("no item " + label);
    }

    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Checking the target first makes a wrong intent fail with both class names; building from
        // the same intent passes its extras to the screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
