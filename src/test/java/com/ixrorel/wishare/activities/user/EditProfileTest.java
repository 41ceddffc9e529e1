/*
 * Edits a signed-in profile through each editor screen in turn and checks the saved result. Each
 * tap on an item starts an editor for a result. Robolectric does not return those results, so the
 * test reads each editor's result code and intent and feeds them back to EditUserInfoActivity
 * itself. The avatar goes from MatisseActivity to the system picker, then to UCropActivity, before
 * the title-bar save. The end checks cover the local member, the single upload and the server's
 * stored fields.
 */
package com.ixrorel.wishare.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.bean.MemberBean;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import account.AccountManager;

/**
 * J37: edit the profile. Nickname and signature come from their editors, the avatar is picked,
 * cropped and uploaded, and the saved profile comes back from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends UserFlowTest {

    @Test
    public void nicknameSignatureAndAvatarAreSavedOnTheServer() throws Exception {
        String mobile = "13800000001";
        signIn(mobile);
        // Granted beforehand so the avatar step goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();

        edit.findViewById(R.id.nickname_item).performClick();
        Intent toNick = nextForResult(edit);
        EditNickNameActivity nick = open(toNick, EditNickNameActivity.class);
        EditText nickText = nick.findViewById(R.id.et_content);
        // The editor starts with the signed-in member's current nickname.
        assertEquals("小雨", nickText.getText().toString());
        nickText.setText("小雨同学");
        nick.findViewById(R.id.comm_title_right).performClick();
        // The edit screen only learns the new nickname when this result reaches it.
        shadowOf(edit).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

        edit.findViewById(R.id.signature_item).performClick();
        Intent toSign = nextForResult(edit);
        EditSignatureActivity sign = open(toSign, EditSignatureActivity.class);
        ((EditText) sign.findViewById(R.id.et_content)).setText("每天都开心");
        // The counter shows the characters left: five characters typed leaves 115, so the limit is
        // 120.
        assertEquals("剩余输入字数 115", ((TextView) sign.findViewById(R.id.signature_count)).getText().toString());
        sign.findViewById(R.id.comm_title_right).performClick();
        shadowOf(edit).receiveResult(toSign, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

        // avatar: the picker hands over to the system picker, the crop cuts a square
        edit.findViewById(R.id.avatar_item).performClick();
        Intent toPicker = nextForResult(edit);
        MatisseActivity picker = open(toPicker, MatisseActivity.class);
        // MatisseActivity hands over to the system picker by starting it for a result.
        Intent system = nextForResult(picker);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A real 64x48 PNG is written so the crop has an image to decode; because it is not
        // square, cropping has to cut it.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The picker's answer is a file Uri; passing the picker's result on to the edit screen
        // makes it start the crop.
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(edit).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent toCrop = nextForResult(edit);
        UCropActivity crop = open(toCrop, UCropActivity.class);
        // UCropActivity has already set RESULT_OK right after setup, so its result intent can be
        // handed back at once.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(edit).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        edit.findViewById(R.id.comm_title_right).performClick();
        // Saving finishes the edit screen only once the work it starts is done, so the test waits
        // for that.
        waitFor(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        MemberBean saved = AccountManager.getInstance().getMember();
        assertEquals("小雨同学", saved.getNickName());
        assertEquals("每天都开心", saved.getSignature());
        assertEquals(1, server.backend().uploadedKeys().size());
        // The avatar URL must end with the one uploaded key, which ties the saved profile to the
        // uploaded file; the URL is the assertion message.
        assertTrue(saved.getAvatar().getLarge(), saved.getAvatar().getLarge().endsWith(server.backend().uploadedKeys().get(0)));
        Map<String, Object> onServer = server.backend().user(mobile);
        assertEquals("小雨同学", onServer.get("nickName"));
        assertEquals("每天都开心", onServer.get("signature"));
    }
}
