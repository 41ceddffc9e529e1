/*
 * Checks the application form. The submit button starts disabled and enables once both fields have
 * text. Whitespace-only entries are refused with a toast per field, without reaching the server. A
 * valid submission stores one starSettle record with the content and phone, and the result
 * fragment then replaces the form.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixrorel.wishare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.fragments.JoinWishResultFragment;

/**
 * J33: a star applies to join. Blank fields are refused; a sent application is stored on the
 * server and the result page replaces the form.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinWishTest extends ScreenTest {

    @Test
    public void blankFieldsAreRefusedAndAnApplicationIsSent() throws Exception {
        JoinWishRActivity join = Robolectric.buildActivity(JoinWishRActivity.class).setup().get();
        EditText input = join.findViewById(R.id.edit_input);
        EditText contact = join.findViewById(R.id.et_contact);
        assertFalse(join.findViewById(R.id.btn_submit).isEnabled());

        // Whitespace counts as text for enabling the button but is refused on submit, one field at
        // a time.
        input.setText("   ");
        contact.setText("13900000021");
        assertTrue(join.findViewById(R.id.btn_submit).isEnabled());
        join.findViewById(R.id.btn_submit).performClick();
        assertEquals("您的资料不能为空", lastToast());
        input.setText("歌手，代表作《晚风》");
        contact.setText(" ");
        join.findViewById(R.id.btn_submit).performClick();
        assertEquals("您的联系方式不能为空", lastToast());
        // No record exists after the two refusals, so the checks run before any request is sent.
        assertTrue(server.backend().records("starSettle").isEmpty());

        contact.setText("13900000021");
        join.findViewById(R.id.btn_submit).performClick();
        // The submission is asynchronous, so the test waits for the result fragment in
        // layout_container before reading the stored records.
        waitFor(() -> join.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof JoinWishResultFragment);
        List<Map<String, Object>> sent = server.backend().records("starSettle");
        assertEquals(1, sent.size());
        assertEquals("歌手，代表作《晚风》", sent.get(0).get("content"));
        assertEquals("13900000021", sent.get(0).get("tel"));
    }
}
