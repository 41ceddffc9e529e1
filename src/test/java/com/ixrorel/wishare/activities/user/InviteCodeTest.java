/*
 * Covers both sides of invite codes. ShowInviteCodeActivity loads the signed-in user's code from
 * the server, and a click copies it to the clipboard with a toast. InviteCodeActivity, started for
 * a result from a plain Activity, explains where codes come from, refuses an unknown code while
 * staying open, and accepts another user's code. Once accepted, a new instance finds the code
 * already on the server and closes by itself.
 */
package com.ixrorel.wishare.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.ixrorel.wishare.R;

import app.dialog.InviteHelpDialog;
import app.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J38: a user's invite code is shown and copied, and another user enters it once.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest extends UserFlowTest {

    @Test
    public void ownCodeIsShownAndCopied() throws Exception {
        signIn("13800000002");
        ShowInviteCodeActivity show = Robolectric.buildActivity(ShowInviteCodeActivity.class).setup().get();
        TextView codeView = show.findViewById(R.id.tv_invite_code);
        // The code arrives from the server after setup, so the view starts empty.
        waitFor(() -> codeView.getText().length() > 0);
        String code = codeView.getText().toString();
        assertEquals(server.backend().inviteCode("13800000002"), code);
        codeView.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码复制成功", lastToast());
    }

    @Test
    public void anotherUsersCodeIsEnteredOnce() throws Exception {
        // Creating the other user on the backend gives it a code without signing the app in as
        // that user.
        server.backend().login("13800000003");
        String code = server.backend().inviteCode("13800000003");
        String userId = signIn("13800000004").getDisplayId();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is the caller so the result can be captured; 7 is only the request
        // code.
        InviteCodeActivity.startForResult(caller, 7);
        InviteCodeActivity screen = open(nextForResult(caller), InviteCodeActivity.class);
        TextView input = screen.findViewById(R.id.edit_input);
        screen.findViewById(R.id.btn_how_get).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteHelpDialog);

        // An unknown code is refused with a toast, and the screen stays open.
        input.setText("XXXXXX");
        screen.findViewById(R.id.fl_next).performClick();
        waitFor(() -> "邀请码不存在".equals(lastToast()));
        assertFalse(screen.isFinishing());

        input.setText(code);
        screen.findViewById(R.id.fl_next).performClick();
        waitFor(screen::isFinishing);
        assertEquals("填写成功", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // After success, the value stored under INVITE_CODE_KEY is the signed-in user's display
        // id, not the code.
        assertEquals(userId, AppPrefs.getInstance().getString(InviteCodeActivity.INVITE_CODE_KEY, ""));

        // Once entered, the screen finds the code on the server and closes by itself.
        InviteCodeActivity again = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        waitFor(again::isFinishing);
    }
}
