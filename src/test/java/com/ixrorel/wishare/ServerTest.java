/*
 * Base class for tests that talk to the ApiServer backend. One server is shared by all tests of a
 * class. Before each test, the app's stored settings are emptied, its server scheme and host are
 * set to the server's and read again, and the account is cleared. Subclasses then use signIn to
 * create a session, waitFor to let asynchronous work finish on the main looper, and onWifi and
 * lastToast for network state and toast text.
 */
package com.ixrorel.wishare;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorel.wishare.library.bean.MemberBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import account.AccountManager;
import app.prefs.AppPrefs;
import app.prefs.UserPrefs;
import json.GsonHolder;
import stubs.server.ApiServer;

/**
 * Shared set-up of the tests that reach the backend: one replacement server per class, the app
 * pointed at it through its own settings, and no one signed in.
 */
public abstract class ServerTest {

    public static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        // Robolectric gives each test a new app, but the prefs helpers keep the first one's files:
        // empty them, as on a new install
        AppPrefs.getInstance().clear2();
        // The scheme and host are written only after both prefs are emptied, so the clears cannot
        // wipe them.
        UserPrefs.getInstance().clear2();
        AppPrefs.getInstance().putString2("app_info_server_scheme", server.scheme());
        AppPrefs.getInstance().putString2("app_info_server_host", server.host());
        ((Application) RuntimeEnvironment.getApplication()).initAppInfo();
        // Drops any member saved by an earlier test, so each test begins signed out.
        AccountManager.getInstance().clear();
    }

    /**
     * Signs mobile in on the server and stores the member as the app's account.
     */
    public static MemberBean signIn(String mobile) {
        String token = server.backend().login(mobile);
        Map<String, Object> user = server.backend().user(mobile);
        user.put("accessToken", token);
        // The backend's user map, with the token added, is turned into JSON and parsed back, so
        // the MemberBean is built with the app's own Gson settings.
        MemberBean member = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(user), MemberBean.class);
        AccountManager.getInstance().saveMember(member);
        return member;
    }

    /**
     * The device is on Wi-Fi (the update check and the splash video ad wait for it).
     */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network changes; no connectivity broadcast is sent, so receivers are not
        // told.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The text of the last toast: ToastUtils shows it in its own TextView.
     */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; the cast fails if the latest toast's view is not a
        // TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /**
     * Runs the main looper until done holds, for at most 10 s.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked before the deadline, so one that holds at the last moment still
        // passes. Each round idles the main looper and sleeps 10 ms, about 1000 rounds at most.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
