/*
 * Walks the phone-change flow. VerificationOldPhoneActivity sends a code to the current number as
 * soon as it is set up, and entering that code opens InputPhoneActivity for a result. There, a
 * code sent to the new number completes the bind. Afterwards the test checks the local member,
 * checks that the server record moved to the new number with its nickname, and checks that the OK
 * result passed back makes the first screen finish with OK as well.
 */
package com.ixrorel.wishare.activities.user;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;

/**
 * J36: change the phone number. The code sent to the old number is checked first, then the new
 * number is bound with its own code.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest extends UserFlowTest {

    @Test
    public void oldNumberIsVerifiedThenTheNewOneIsBound() throws Exception {
        String oldMobile = "13800000002";
        String newMobile = "13600002222";
        signIn(oldMobile);

        // as PersonFragment starts it after "更换"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationOldPhoneActivity.class)
                .putExtra("number", oldMobile);
        VerificationOldPhoneActivity verify = Robolectric.buildActivity(VerificationOldPhoneActivity.class, intent).setup().get();
        waitFor(() -> server.lastSmsCode(oldMobile) != null);
        // The send request carries businessType 4 here; PhoneLoginTest expects 1 for its own send.
        assertEquals("4", server.lastCall("/user/secure/sendSms").get("businessType"));
        ((EditTextWithVerification) verify.findViewById(R.id.edit_input)).inputEdit.setText(server.lastSmsCode(oldMobile));
        // Typing the code into inputEdit is enough to submit it; no button is pressed before the
        // next screen is started.
        waitFor(() -> shadowOf(verify).peekNextStartedActivityForResult() != null);

        Intent toBind = nextForResult(verify);
        InputPhoneActivity bind = open(toBind, InputPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.edit_input)).setText(newMobile);
        // tv_time sends the SMS for the new number; its code is then typed into edit_sms.
        bind.findViewById(R.id.tv_time).performClick();
        waitFor(() -> server.lastSmsCode(newMobile) != null);
        ((EditText) bind.findViewById(R.id.edit_sms)).setText(server.lastSmsCode(newMobile));
        bind.findViewById(R.id.fl_next).performClick();
        waitFor(bind::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(newMobile, AccountManager.getInstance().getMember().getMobile());
        assertEquals("阿杰", server.backend().user(newMobile).get("nickName"));
        // The account is moved, not copied: no user remains on the server under the old number.
        assertNull(server.backend().user(oldMobile));

        // Robolectric does not pass results between activities, so the bind screen's result is
        // delivered to the first screen by hand.
        shadowOf(verify).receiveResult(toBind, Activity.RESULT_OK, null);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }
}
