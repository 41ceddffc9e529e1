/*
 * Runs a PermissionRequest under Robolectric and follows it into PermissionActivity. It checks
 * that a full grant reaches the callback exactly once and that the screen then closes.
 */
package app.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixrorel.wishare.activities.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionCallback;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    @Test
    public void grantedResultReachesTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Records each callback as text, so both the number and the kind of answers can be
        // asserted.
        final List<String> calls = new ArrayList<>();
        PermissionRequest.with(app).setPermissions(permissions).setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                calls.add("granted");
            }

            @Override
            public void onDenied(String permission) {
                calls.add("denied " + permission);
            }
        }).request();

        // request only starts PermissionActivity; the shadow application hands back that intent so
        // the activity can be built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).create().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The activity must ask for exactly the permissions given, in the same order.
        assertArrayEquals(permissions, asked.requestedPermissions);

        // The result is fed with the recorded request code, so the activity treats it as the
        // answer to its own request; both entries are granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, calls.size());
        assertEquals("granted", calls.get(0));
        // After handling the answer, the activity closes itself.
        assertTrue(activity.isFinishing());
    }
}
