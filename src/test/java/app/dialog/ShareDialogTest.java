/*
 * Drives ShareDialog under Robolectric against the test server. The first test loads the share
 * data, taps the moments item and inspects the request captured by WeChatStandIn, then feeds
 * WeChat's answer into WXEntryActivity. The second test checks that the share row depends on
 * whether the signed-in account is restricted.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.library.bean.CoverBean;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.WeChatStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J43: the share sheet of a celebrity page loads the share texts from the server and hands them to
 * WeChat; WeChat's answer comes back through WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest extends ServerTest {

    @Test
    public void momentsShareSendsTheServersTitleAndLinkToWeChat() throws Exception {
        // SENT is static and survives between tests, so it is emptied before anything is shared.
        WeChatStandIn.SENT.clear();
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as CelebrityHomeFragment.showVideoDialog builds it for shop s101
        VideoBean video = new VideoBean();
        video.videoId = "s101";
        video.shopName = "林一";
        video.covers = new CoverBean(server.fileUrl("img/s101.png"));
        video.openStatus = 1;
        ShareDialog dialog = new ShareDialog(page, R.style.Dialog);
        dialog.bind(video, -1);
        dialog.show();
        // Tapping before the share info has loaded would send without the server's link, so the
        // test waits for it first.
        waitFor(() -> dialog.shareInfo.getShareUrl() != null);

        click(dialog.findViewById(R.id.recyclerview1), "朋友圈");
        waitFor(() -> !WeChatStandIn.SENT.isEmpty());

        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatStandIn.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The expected title is the shop name followed by 的店铺, and the video object's link is the
        // server's shop share path for s101.
        assertEquals("林一的店铺", req.message.title);
        assertEquals(server.baseUrl() + "/h/share/shop/s101", ((WXVideoObject) req.message.mediaObject).videoUrl);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Intent answer = WeChatStandIn.answer(page, resp);
        // WXEntryActivity receives the answer intent and must finish itself after handling it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aMemberGetsTheShareRowAndARestrictedOneTheReducedMenu() throws Exception {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        signIn("13800000010");
        ShareDialog dialog = new ShareDialog(page, R.style.Dialog);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.recyclerview1).getVisibility());

        server.backend().restrict("13800000010");
        // The account signs in again after the restriction, so the new dialog reads account state
        // that includes it.
        signIn("13800000010");
        dialog = new ShareDialog(page, R.style.Dialog);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.recyclerview1).getVisibility());
    }

    /**
     * Only laid-out children are searched, and the first child whose label matches exactly gets
     * the click.
     */
    private static void click(RecyclerView recycler, String label) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            Button button = ((ViewGroup) recycler.getChildAt(i)).findViewById(R.id.tv_text);
            if (label.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }
}
