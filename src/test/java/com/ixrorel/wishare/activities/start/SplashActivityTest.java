/*
 * Covers a start from the launcher. launch resolves the package's launch intent, checks that it
 * names SplashActivity and builds that screen. consent finds the dialog fragment tagged clause,
 * agree presses OK and answers the READ_PHONE_STATE request as granted, and next takes the class
 * of the next started screen. The @Before reset removes the stored consent key and the cached
 * splash ad, so each test starts as a fresh install. One test covers decline, accept and a third
 * launch with no dialog; the other has the startup task fetch an ad and checks that a later launch
 * shows it until skip is pressed.
 */
package com.ixrorel.wishare.activities.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.IndexActivity;
import com.ixrorel.wishare.activities.SplashActivity;
import com.ixrorel.wishare.widgets.AdvertisingVideoWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.model.DeviceInfo;
import app.data.PermissionKeys;
import app.data.SplashAdCache;
import app.prefs.AppPrefs;
import startup.AdvertisingStartupTask;

/**
 * J01: the launcher asks for consent once (declining closes it), then goes home; a splash ad
 * fetched by the startup task is shown with its skip countdown on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTest {

    /** A fresh install: no consent given, no splash ad cached. */
    @Before
    public void freshInstall() {
        AppPrefs.getInstance().remove2(PermissionKeys.HE_GUI_KEY);
        // Without this, an ad cached by an earlier test would already be there at launch.
        new SplashAdCache().clearCache();
    }

    /** Starts the app the way the launcher does. */
    static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry points at any other activity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    static DialogFragment consent(SplashActivity splash) {
        // Returns null when no fragment with that tag was added, which the third launch in the
        // first test relies on.
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("clause");
    }

    /** The user agrees, and allows the phone permission the system then asks for. */
    static void agree(SplashActivity splash) {
        consent(splash).getDialog().findViewById(R.id.btn_ok).performClick();
        // Pressing OK makes the activity request permissions, which Robolectric records as a
        // started ACTION_REQUEST_PERMISSIONS intent; taking it here also clears it, so next sees
        // only the screen that follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // Robolectric does not deliver a permission answer, so the grant is recorded on the
        // application and the callback is called by hand with the activity's own request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        splash.onRequestPermissionsResult(SplashActivity.PERMISSION_REQUEST_CODE, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    static String next(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void consentIsAskedOnceThenTheHomeScreenOpens() {
        SplashActivity declined = launch();
        // Cancel on the consent dialog closes the app without opening any screen.
        consent(declined).getDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(declined.isFinishing());
        assertNull(next(declined));

        SplashActivity splash = launch();
        agree(splash);
        assertEquals(IndexActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // After consent the device info has been filled in, so the system language is set.
        assertNotNull(DeviceInfo.getInstance().getSystemLanguage());

        SplashActivity again = launch();
        // The consent stored by the previous launch is read back, so no dialog is added and home
        // opens at once.
        assertNull(consent(again));
        assertEquals(IndexActivity.class.getName(), next(again));
    }

    @Test
    public void theFetchedSplashAdCountsDownAndIsSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        onWifi();
        // The startup task is run directly, before any launch, so an ad is already cached for the
        // later launch.
        new AdvertisingStartupTask().execute(app);
        SplashActivity first = launch();
        agree(first);
        assertEquals(IndexActivity.class.getName(), next(first));

        SplashActivity splash = launch();
        // adWidget is a field of SplashActivity; a cached video ad gives an
        // AdvertisingVideoWidget.
        assertTrue(splash.adWidget instanceof AdvertisingVideoWidget);
        TextView skip = splash.adWidget.findViewById(R.id.btn_jump);
        // Waits until the skip button shows its countdown text, which means the countdown is
        // running.
        waitFor(() -> skip.getText().toString().endsWith("s跳过"));
        // While the countdown runs, nothing has been started.
        assertNull(next(splash));
        skip.performClick();
        assertEquals(IndexActivity.class.getName(), next(splash));
    }
}
