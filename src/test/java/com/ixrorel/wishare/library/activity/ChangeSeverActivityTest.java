/*
 * Picks a server from LocalConfigActivity through ChangeSeverActivity and checks that the choice
 * takes effect at once and after a restart. Choosing an entry stores the scheme and host in
 * AppPrefs, updates the static HttpConstants fields and finishes the list screen. To stand for a
 * new start, the test resets those statics and serverMode and calls initAppInfo, which has to read
 * the stored choice back. @After removes the stored keys and reinitialises, so other tests return
 * to the default server with mode 0.
 */
package com.ixrorel.wishare.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.BasicHelper;
import com.ixrorel.wishare.Application;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.LocalConfigItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.network3.HttpConstants;
import app.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ChangeSeverActivityTest {

    @After
    public void restoreServer() {
        AppPrefs.getInstance().remove2("app_info_server_scheme");
        AppPrefs.getInstance().remove2("app_info_server_host");
        ((Application) RuntimeEnvironment.getApplication()).initAppInfo();
        // initAppInfo alone is not relied on to restore mode 0, so the mode is also set directly.
        BasicHelper.setServerMode(0);
    }

    @Test
    public void chosenServerIsStoredAndAppliedAtTheNextStart() {
        ActivityController<LocalConfigActivity> config = Robolectric.buildActivity(LocalConfigActivity.class).setup();
        config.get().findViewById(R.id.item_server_address).performClick();
        Intent intent = shadowOf(config.get()).getNextStartedActivity();
        assertEquals(ChangeSeverActivity.class.getName(), intent.getComponent().getClassName());

        ChangeSeverActivity servers = Robolectric.buildActivity(ChangeSeverActivity.class, intent).setup().get();
        RecyclerView list = servers.findViewById(android.R.id.list);
        // Position 1 is the second entry; choosing it finishes the screen and changes
        // HttpConstants.scheme straight away.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(servers.isFinishing());
        assertEquals("https://test-", HttpConstants.scheme);

        // The next start begins with the built-in defaults and reads the stored choice.
        HttpConstants.scheme = "https://";
        HttpConstants.host = "";
        BasicHelper.setServerMode(0);
        ((Application) RuntimeEnvironment.getApplication()).initAppInfo();
        assertEquals("https://test-", HttpConstants.scheme);
        assertEquals("api.server.example", HttpConstants.host);
        assertEquals(1, BasicHelper.serverMode);

        // Pausing and resuming makes the config screen rebuild its address subtitle from the
        // restored scheme and host.
        config.pause().resume();
        LocalConfigItemView address = config.get().findViewById(R.id.item_server_address);
        assertEquals("https://test-api.server.example", address.subTitleView.getText().toString());
    }
}
