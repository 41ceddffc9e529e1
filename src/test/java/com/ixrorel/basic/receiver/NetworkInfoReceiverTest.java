/*
 * Checks that a connectivity broadcast updates NetworkState.networkType and posts a
 * NetworkChangeEvent on the default EventBus, which this test instance subscribes to. The first
 * broadcast only records the state; the second, with a different type, also posts the event.
 */
package com.ixrorel.basic.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import event.NetworkChangeEvent;
import network.NetworkState;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoReceiverTest {

    public final List<NetworkChangeEvent> events = new ArrayList<>();

    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        events.add(event);
    }

    @After
    public void unregister() {
        // Unregisters from the process-wide EventBus so events from later tests do not land in
        // this list.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void connectivityChangePostsItsEvent() {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);

        // The receiver the app registered at start records the first state it sees.
        connect(app, ConnectivityManager.TYPE_WIFI);
        // After the Wi-Fi broadcast the recorded type is 3 and no event has been posted.
        assertEquals(3, NetworkState.networkType);
        assertTrue(events.isEmpty());

        connect(app, ConnectivityManager.TYPE_MOBILE);
        // Switching to mobile changes the recorded type to 2 and posts exactly one event carrying
        // that type.
        assertEquals(2, NetworkState.networkType);
        assertEquals(1, events.size());
        assertEquals(2, events.get(0).type);
    }

    private void connect(Application app, int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Subtype 0, available and connected, so the receiver sees a live network of the given
        // type.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper; idling it runs the receiver before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
