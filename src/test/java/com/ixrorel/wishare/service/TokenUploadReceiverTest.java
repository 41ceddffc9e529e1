/*
 * Starts push registration through PushManager and checks where the device token ends up: the test
 * server must hold it with token type "6", and AppPrefs must hold it under
 * TokenUploadReceiver.DEVICE_TOKEN_KEY. The test polls that saved key to know the asynchronous
 * chain has ended.
 */
package com.ixrorel.wishare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixrorel.wishare.Application;
import com.ixrorel.wishare.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPrefs;
import push.PushManager;

@RunWith(RobolectricTestRunner.class)
public class TokenUploadReceiverTest extends ServerTest {

    @Test
    public void pushTokenReachesTheServer() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();

        new PushManager().initUmeng(app, false);
        // Registration answers on the main thread, its broadcast reaches TokenUploadReceiver,
        // whose request goes out on an io thread and answers on the main thread.
        waitFor(() -> !AppPrefs.getInstance().getString(TokenUploadReceiver.DEVICE_TOKEN_KEY, "").isEmpty());
        // Read only after the wait, so the upload has arrived; the server's last token must also
        // equal the one kept locally.
        String token = server.backend().lastPushToken();
        assertNotNull(token);
        assertEquals("6", server.backend().pushTokens().get(0).get("tokenType"));
        assertEquals(token, AppPrefs.getInstance().getString(TokenUploadReceiver.DEVICE_TOKEN_KEY, ""));
    }
}
