package com.ixrorel.wishare.activities.user;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.ixrorel.wishare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J38: a user's invite code is shown and copied. (Entering it on InviteCodeActivity joins this
 * test once that screen compiles: it waits for CustomerActivity, opened by its help dialog.)
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest extends UserFlowTest {

    @Test
    public void ownCodeIsShownAndCopied() throws Exception {
        signIn("13800000002");
        ShowInviteCodeActivity show = Robolectric.buildActivity(ShowInviteCodeActivity.class).setup().get();
        TextView codeView = show.findViewById(R.id.tv_invite_code);
        waitFor(() -> codeView.getText().length() > 0);
        String code = codeView.getText().toString();
        assertEquals(server.backend().inviteCode("13800000002"), code);
        codeView.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码复制成功", lastToast());
    }
}
