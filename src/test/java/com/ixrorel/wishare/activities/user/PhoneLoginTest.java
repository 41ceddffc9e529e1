/*
 * Follows phone login from the login screen. Each screen opens the next for a result, and
 * Robolectric does not return those results, so the test delivers the OK results upward by hand. A
 * new number is checked for empty and malformed input, gets a code that VerificationCodeActivity
 * sends by itself, and is then asked for a nickname. The second test enters a wrong code and then
 * the right one for a number the server already knows. type clears the field before each entry so
 * retries do not append.
 */
package com.ixrorel.wishare.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.view.EditTextWithVerification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.AccountManager;
import stubs.server.ApiServer;

/**
 * J34: login by phone number and SMS code, from the login screen to a signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends UserFlowTest {

    @Test
    public void newNumberSignsInWithTheSmsCodeAndIsAskedForANickname() throws Exception {
        String mobile = "13912345678";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login4phone).performClick();
        Intent toPhone = nextForResult(login);
        InputPhoneActivity phone = open(toPhone, InputPhoneActivity.class);

        EditText number = phone.findViewById(R.id.edit_input);
        // An empty number is refused with a toast before any request is made.
        phone.findViewById(R.id.fl_next).performClick();
        assertEquals("请填写手机号", lastToast());
        // Ten digits is refused as malformed.
        number.setText("1391234567");
        phone.findViewById(R.id.fl_next).performClick();
        assertEquals("请检查手机号是否正确", lastToast());
        number.setText(mobile);
        phone.findViewById(R.id.fl_next).performClick();
        Intent toCode = nextForResult(phone);
        VerificationCodeActivity code = open(toCode, VerificationCodeActivity.class);

        // the code screen sends the SMS itself; the sixth digit submits
        waitFor(() -> server.lastSmsCode(mobile) != null);
        assertEquals("1", server.lastCall("/user/secure/sendSms").get("businessType"));
        type(code, server.lastSmsCode(mobile));
        waitFor(code::isFinishing);

        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(mobile, AccountManager.getInstance().getMember().getMobile());
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        // A new number goes on to NewUserNameActivity after login; an empty nickname is refused
        // before the real one is saved.
        NewUserNameActivity name = open(shadowOf(code).getNextStartedActivity(), NewUserNameActivity.class);
        name.findViewById(R.id.fl_next).performClick();
        assertEquals("请填写昵称", lastToast());
        ((EditText) name.findViewById(R.id.edit_input)).setText("小明");
        name.findViewById(R.id.fl_next).performClick();
        waitFor(name::isFinishing);
        assertEquals("小明", AccountManager.getInstance().getMember().getNickName());
        assertEquals("小明", server.backend().user(mobile).get("nickName"));

        // the OK goes back up to the login screen, which closes
        shadowOf(phone).receiveResult(toCode, Activity.RESULT_OK, null);
        assertTrue(phone.isFinishing());
        shadowOf(login).receiveResult(toPhone, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        String mobile = "13800000001";
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), VerificationCodeActivity.class)
                .putExtra("type", 1).putExtra("number", mobile);
        VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();
        waitFor(() -> server.lastSmsCode(mobile) != null);
        String sent = server.lastSmsCode(mobile);
        // Changes only the first digit, 1 to 2 and anything else to 1: for a sent "482913" the
        // wrong code is "182913", which has the same length but never matches.
        String wrong = sent.startsWith("1") ? "2" + sent.substring(1) : "1" + sent.substring(1);

        type(code, wrong);
        // The toast appears only after the server answers the verify call, so the test waits for
        // both.
        waitFor(() -> server.lastCall(ApiServer.VERIFY_NEW_USER) != null && lastToast() != null);
        assertEquals("验证码错误", lastToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(code.isFinishing());

        // the right code still signs the (known) user in, without the nickname step
        type(code, sent);
        waitFor(code::isFinishing);
        // The nickname comes from the server's existing account for this number.
        assertEquals("小雨", AccountManager.getInstance().getMember().getNickName());
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    private static void type(VerificationCodeActivity screen, String text) {
        EditTextWithVerification input = screen.findViewById(R.id.edit_input);
        // Clearing first means a retry starts from an empty field instead of adding to the earlier
        // digits.
        input.inputEdit.setText("");
        input.inputEdit.setText(text);
    }
}
