package com.ixrorel.wishare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrorel.wishare.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPrefs;
import push.PushManager;
import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TokenUploadReceiverTest {

    private ApiServer server;

    @After
    public void stop() {
        AppPrefs.getInstance().remove2("app_info_server_scheme");
        AppPrefs.getInstance().remove2("app_info_server_host");
        ((Application) RuntimeEnvironment.getApplication()).initAppInfo();
        server.stop();
    }

    @Test
    public void pushTokenReachesTheServer() {
        server = ApiServer.start();
        Application app = (Application) RuntimeEnvironment.getApplication();
        AppPrefs.getInstance().putString2("app_info_server_scheme", server.scheme());
        AppPrefs.getInstance().putString2("app_info_server_host", server.host());
        app.initAppInfo();

        new PushManager().initUmeng(app, false);
        // Registration answers on the main thread, its broadcast reaches TokenUploadReceiver,
        // whose request goes out on an io thread and answers on the main thread.
        for (int i = 0; i < 100 && AppPrefs.getInstance().getString(TokenUploadReceiver.DEVICE_TOKEN_KEY, "").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        String token = server.backend().lastPushToken();
        assertNotNull(token);
        assertEquals("6", server.backend().pushTokens().get(0).get("tokenType"));
        assertEquals(token, AppPrefs.getInstance().getString(TokenUploadReceiver.DEVICE_TOKEN_KEY, ""));
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
