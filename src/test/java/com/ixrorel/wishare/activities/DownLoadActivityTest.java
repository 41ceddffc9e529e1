/*
 * Drives the download screen end to end in Robolectric. download() creates the real download
 * service, registers its binder so the activity's bind succeeds, and opens DownLoadActivity with
 * the url extra. It then answers both storage requests the screen raises through
 * PermissionActivity. Each test waits for the screen to finish and checks the latest toast; the
 * success case also compares the single saved file with the server's bytes.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.service.DownLoadVideoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * J45: saving a video asks for storage, downloads the file from the server through the bound
 * service, closes the screen and reports success.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest extends ServerTest {

    @Test
    public void savesTheVideoAndReportsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = server.backend().videoUrl();
        ActivityController<DownLoadActivity> screen = download(app, url);
        // Finishing alone is not enough: the wait also requires the success text on the latest
        // toast, so an earlier toast cannot end it.
        waitFor(() -> screen.get().isFinishing() && ShadowToast.getLatestToast() != null
                && "下载成功".contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));

        // Exactly one file is expected in DCIM/Camera; listFiles returns null if the folder was
        // never created, which fails here with a NullPointerException rather than an assertion.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        assertArrayEquals(server.backend().fileBytes(url), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void aRequestThatFailsBeforeAnyResponseClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A url without a scheme makes the request fail before any response, and the screen must
        // still close.
        ActivityController<DownLoadActivity> screen = download(app, "no-scheme/video.mp4");
        waitFor(() -> screen.get().isFinishing());
        // The latest toast is still the one shown when the download began, so the failure path
        // shows no further toast.
        assertEquals("开始下载", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /**
     * Opens the screen for url with the service bound, as the system binds it, and allows storage
     * both times it is asked.
     */
    private static ActivityController<DownLoadActivity> download(Application app, String url) throws Exception {
        // Robolectric does not bind the service by itself, so the test creates it and hands its
        // binder to the shadow app; otherwise the activity's bindService gets no binder.
        DownLoadVideoService service = Robolectric.buildService(DownLoadVideoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadVideoService.class), service.onBind(null));
        ActivityController<DownLoadActivity> screen = Robolectric.buildActivity(DownLoadActivity.class,
                new Intent(app, DownLoadActivity.class).putExtra("url", url)).setup();
        // The first grant answers the launch queued during setup; the wait then holds until the
        // second PermissionActivity intent is queued, because grantStorage fails on a null intent
        // if called before it.
        grantStorage(app);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        grantStorage(app);
        return screen;
    }

    /**
     * The user allows both storage permissions in the system dialog the permission screen opens.
     */
    private static void grantStorage(Application app) {
        // Consumes queued intents in order: first the PermissionActivity launch, then the system
        // permission request that screen starts during setup.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permissionScreen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(permissions);
        permissionScreen.onRequestPermissionsResult(PermissionActivity.REQUEST_CODE, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }
}
