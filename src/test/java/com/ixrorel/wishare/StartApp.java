/*
 * Launches the app from its launcher intent through to the home screen and prints the text on each
 * screen. The order of steps matters. The stats binder is handed out first. The splash's terms
 * dialog and permission request are answered only when the dialog is present. Started intents are
 * then drained until one targets IndexActivity, and that screen is polled until its data is bound.
 * texts walks a view tree depth first, collecting the shown, non-empty TextViews that lie within
 * the screen's width.
 */
package com.ixrorel.wishare;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixrorel.statistics.wrap.PostOffice;
import com.ixrorel.wishare.activities.IndexActivity;
import com.ixrorel.wishare.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp): with the replacement server
 * running and the app pointed at it through its own settings (ServerTest), it does the host's
 * part that Robolectric leaves out (the stats service's binder for the connection the app made at
 * start), opens the launcher, accepts the privacy terms and the phone permission, and prints what
 * the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One PostOffice is created and its binder delivered to every connection the app bound at
        // start, since Robolectric leaves those connections waiting.
        IBinder postOffice = Robolectric.buildService(PostOffice.class).create().get().onBind(null);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, PostOffice.class), postOffice);
        }

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        DialogFragment terms = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("clause");
        // The dialog is found by the tag "clause"; when it is absent, the splash goes on without
        // the consent and permission steps.
        if (terms != null) {
            print("Privacy terms", terms.getDialog().getWindow().getDecorView());
            terms.getDialog().findViewById(R.id.btn_ok).performClick();
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            shadowOf(app).grantPermissions(permissions);
            // The permission is granted on the shadow and the result passed to the splash by hand,
            // since no system dialog answers the request.
            splash.onRequestPermissionsResult(SplashActivity.PERMISSION_REQUEST_CODE, permissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Intent next;
        // Discards started intents until one targets IndexActivity; the body is empty because the
        // condition does the work, and next is null if none matches.
        while ((next = shadowOf(app).getNextStartedActivity()) != null
                && !IndexActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
        }
        Activity home = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        View screen = home.getWindow().getDecorView();
        // Polls until the home screen's text includes a name from the server's data, that is,
        // until its data has arrived and been bound.
        waitFor(() -> texts(screen, new StringBuilder()).indexOf("林一") >= 0);
        print(home.getClass().getSimpleName(), screen);
    }

    static void print(String title, View screen) {
        System.out.println("== " + title + "\n" + texts(screen, new StringBuilder()));
    }

    /** The texts of the shown views within the screen's width (the page on screen), one a line. */
    static StringBuilder texts(View view, StringBuilder out) {
        // A view that is not shown hides its whole subtree, so the walk returns without visiting
        // its children.
        if (!view.isShown()) {
            return out;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Only the horizontal extent is checked: the view counts when its left edge is before the
        // screen width and its right edge is past 0. With a 1080-pixel width, a view at x 1080, or
        // one at x -1080 that is 1080 wide, is left out, like a pager page beside the current one.
        boolean onScreen = at[0] < view.getResources().getDisplayMetrics().widthPixels && at[0] + view.getWidth() > 0;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && onScreen) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited even when their group is off screen, since each TextView is checked
        // at its own position.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
