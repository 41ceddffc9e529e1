/*
 * Walks the feedback screen through a refused send and a full send. A send with empty text only
 * shows a toast, and the backend records no feedback. The picker step is replayed by hand: the
 * screen's request opens a real MatisseActivity, whose own system request is answered with a
 * generated PNG, and Matisse's result is passed back to the screen. Text and contact are then
 * filled and sent, and the backend's recorded feedback and uploaded keys are checked.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * J41: feedback without a description is refused; with one, the picked image is uploaded and sent
 * with the text and the contact.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest extends ServerTest {

    @Test
    public void descriptionImageAndContactAreSent() throws Exception {
        signIn("13800000031");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        screen.findViewById(R.id.comm_title_right).performClick();
        assertEquals("请填写问题描述", toast());
        assertTrue(server.backend().feedbacks().isEmpty());

        screen.findViewById(R.id.iv_select).performClick();
        // The screen's request is kept so the same intent can be used when returning Matisse's
        // result to it.
        Intent toPicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, toPicker).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screenshot.png");
        // A blank 48x64 PNG is written to the cache so the returned URI points at a real,
        // decodable image.
        ImageIO.write(new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Matisse's own result code and intent are relayed, so the screen receives exactly what
        // the picker produced.
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After a pick the preview shows and the select button is hidden with INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_result).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_select).getVisibility());

        ((EditText) screen.findViewById(R.id.et_content)).setText("视频加载太慢");
        ((EditText) screen.findViewById(R.id.et_contact)).setText("wx_xiaoyu");
        screen.findViewById(R.id.comm_title_right).performClick();
        // Sending is asynchronous; the wait ends only when the screen finishes.
        waitFor(screen::isFinishing);
        assertEquals("反馈信息已发送", toast());

        List<Map<String, Object>> sent = server.backend().feedbacks();
        assertEquals(1, sent.size());
        assertEquals("90000", sent.get(0).get("businessId"));
        Map<?, ?> content = (Map<?, ?>) sent.get(0).get("content");
        assertEquals("视频加载太慢", content.get("content"));
        assertEquals("wx_xiaoyu", content.get("contact"));
        List<String> uploaded = server.backend().uploadedKeys();
        // The image field only has to end with the key of the latest upload, tying the feedback to
        // the file just uploaded.
        assertTrue(content.get("image").toString().endsWith(uploaded.get(uploaded.size() - 1)));
    }

    /**
     * Throws a NullPointerException when no toast has been shown yet.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
