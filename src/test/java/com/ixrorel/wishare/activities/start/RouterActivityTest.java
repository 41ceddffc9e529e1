/*
 * Drives a deep link through the routing path end to end. follow resolves the intent the way the
 * system would and builds RouterActivity with it, and routed waits until something has been
 * started and then takes it from the application's started-activity queue. The link is first sent
 * while no task is recorded, so the router starts SplashActivity with the link in its path extra.
 * The splash forwards to IndexActivity, whose teardown hands the link back. Once a task based on
 * IndexActivity is registered, each later link goes straight to its target screen. All steps share
 * one queue, so each routed call must consume exactly the intent the step before it started.
 */
package com.ixrorel.wishare.activities.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.IndexActivity;
import com.ixrorel.wishare.activities.MyWishRListActivity;
import com.ixrorel.wishare.activities.NewOrderListActivity;
import com.ixrorel.wishare.activities.PersonActivity;
import com.ixrorel.wishare.activities.RouterActivity;
import com.ixrorel.wishare.activities.ShopActivity;
import com.ixrorel.wishare.activities.SinglePlayActivity;
import com.ixrorel.wishare.activities.SplashActivity;
import com.ixrorel.wishare.activities.WebActivity;
import com.ixrorel.wishare.activities.user.LoginActivity;
import com.ixrorel.wishare.beans.ShopBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.data.PermissionKeys;

/**
 * J02: a wishr://wishr link goes through the start screen when the app isn't running, and then
 * reaches the screen its path names.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest extends ServerTest {

    /**
     * Prefix every link in the test is built on; link appends a path and query to it, and the
     * splash's path extra is compared against the full string.
     */
    static final String LINK = "wishr://wishr";

    /** Opens link the way the system does: through the activity that its intent filter names. */
    static RouterActivity follow(Intent view) {
        // Resolving through the package manager checks that the manifest's intent filter sends
        // this link to RouterActivity; if nothing matches, target is null and the next line throws
        // instead of failing the assertion.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(RouterActivity.class.getName(), target.activityInfo.name);
        // setup runs create, start and resume, so the router has already acted on the intent when
        // it is returned.
        return Robolectric.buildActivity(RouterActivity.class, view).setup().get();
    }

    static Intent link(String path) {
        // Uri.parse keeps the query, so link("/b?cid=s101") gives LINK + "/b?cid=s101" and the
        // router can read cid from it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + path));
    }

    /** The screen the router opened, waiting for the server when the route asks it first. */
    static Intent routed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // waitFor from ServerTest blocks until the condition holds, which covers routes that wait
        // for a server reply before opening their screen; peek leaves the intent queued for the
        // next line.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so the following routed call only sees what
        // later steps start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aLinkStartsTheAppThenEachPathReachesItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Turns on the PermissionKeys.HeGuiSetting flag that SplashActivityTest clears for a fresh
        // install, so the start screen gets past its consent step and can forward the link.
        PermissionKeys.HeGuiSetting.enable();
        // No running task is recorded yet, so the router treats the app as not running and routes
        // through the start screen.
        follow(link("/b?cid=s101"));
        Intent start = routed();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(LINK + "/b?cid=s101", start.getStringExtra("path"));

        // the start screen hands the link to the home screen, which sends it back to the router
        Robolectric.buildActivity(SplashActivity.class, start).setup();
        Intent home = routed();
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        // Only create and destroy are run on the home screen; the intent it starts back to the
        // router is taken by routed on the next line.
        Robolectric.buildActivity(IndexActivity.class, home).create().destroy();
        Intent again = routed();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, IndexActivity.class);
        // With a task whose base activity is IndexActivity, ActivityManager reports the app as
        // running, and from here on the router opens targets directly instead of going through the
        // splash.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        follow(again);
        Intent shop = routed();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The router builds a ShopBean from the cid query value and passes it as the parcelable
        // extra bean.
        assertEquals("s101", ((ShopBean) shop.getParcelableExtra("bean")).getShopId());

        // Uri.encode escapes the inner URL's colon and slashes so it stays one query value; the
        // assertion below checks that the router decodes it back to the same string.
        follow(link("/h/d?url=" + Uri.encode(server.baseUrl() + "/h/ad/2")));
        Intent web = routed();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/h/ad/2", web.getStringExtra("url"));

        follow(link("/v?vid=v1021"));
        Intent video = routed();
        assertEquals(SinglePlayActivity.class.getName(), video.getComponent().getClassName());
        // Only the presence of the celebrity extra is checked, not its content.
        assertTrue(video.hasExtra("celebrity"));

        follow(link("/i"));
        assertEquals(IndexActivity.class.getName(), routed().getComponent().getClassName());
        // /u depends on login state: before signIn it opens LoginActivity, after it
        // PersonActivity.
        follow(link("/u"));
        assertEquals(LoginActivity.class.getName(), routed().getComponent().getClassName());
        signIn("13800000001");
        follow(link("/u"));
        assertEquals(PersonActivity.class.getName(), routed().getComponent().getClassName());
        follow(link("/o"));
        assertEquals(NewOrderListActivity.class.getName(), routed().getComponent().getClassName());
        follow(link("/m"));
        assertEquals(MyWishRListActivity.class.getName(), routed().getComponent().getClassName());
        // An unrecognised path leaves the router finishing; follow returns the router so this can
        // be checked.
        assertTrue(follow(link("/x")).isFinishing());
    }
}
