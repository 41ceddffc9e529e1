/*
 * Tests the app update path. UpdateChecker runs on a worker thread, where it fetches the server's
 * version and downloads its apk; its onActivity then starts NewVersionActivity from the activity
 * shown. The prompt's OK hands the downloaded file to the package installer through the
 * FileProvider, and the test compares its bytes with the server's. A forced update hides cancel
 * and keeps the prompt open after the installer starts. An app already on the server's version is
 * offered nothing.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import app.device.DeviceInfoCollector;
import startup.UpdateChecker;

/**
 * J44: on Wi-Fi the update check fetches the server's new version and its apk; the prompt shows the
 * version and hands the apk to the installer through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class NewVersionActivityTest extends ServerTest {

    /**
     * FileProvider keeps the roots it read in a static cache; each Robolectric test has its own
     * storage directories, so roots cached by an earlier test must go.
     */
    @Before
    public void forgetCachedFileProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the library has no field of this name,
        // which would stop every test here at setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The startup worker runs the check and downloads the apk there, not on the main thread, then
     * hands on to the screen shown.
     */
    static UpdateChecker check(Context app, Activity home) throws InterruptedException {
        UpdateChecker checker = new UpdateChecker();
        Thread worker = new Thread(() -> checker.execute(app));
        worker.start();
        // join makes onActivity run only after execute has returned, so it sees the finished check
        // and download.
        worker.join();
        checker.onActivity(home);
        return checker;
    }

    @Test
    public void showsTheServersVersionAndInstallsItsApk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The second argument is 0 here and 1 in the forced-update test, where the prompt hides
        // cancel.
        server.backend().setVersion("2.1.0", 0);
        onWifi();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        check(app, home);

        // Robolectric records started activities without launching them, so the prompt's intent is
        // replayed into a real NewVersionActivity.
        Intent prompt = shadowOf(home).getNextStartedActivity();
        NewVersionActivity screen = Robolectric.buildActivity(NewVersionActivity.class, prompt).setup().get();
        assertEquals("最新版本 2.1.0", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        screen.findViewById(R.id.btn_ok).performClick();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ixrorel.wishare.file.provider", install.getData().getAuthority());
        // The last segment of the installer URI names the file in the app's external apk
        // directory, where the download was stored.
        File apk = new File(app.getExternalFilesDir("apk"), install.getData().getLastPathSegment());
        assertArrayEquals(server.backend().fileBytes(server.backend().apkUrl()), Files.readAllBytes(apk.toPath()));

        // an app already on the server's version (sent as the splash screen fills it in) is offered nothing
        new DeviceInfoCollector().fillDeviceInfo(app);
        server.backend().setVersion("1.9.11", 0);
        // versionBean stays null when no update is offered, and home starts no activity.
        assertNull(check(app, home).versionBean);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateStaysAfterTheInstallerOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        server.backend().setVersion("2.1.0", 1);
        onWifi();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        check(app, home);

        NewVersionActivity screen = Robolectric.buildActivity(NewVersionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_cancel).getVisibility());
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // The forced prompt stays open after starting the installer.
        assertFalse(screen.isFinishing());
    }
}
