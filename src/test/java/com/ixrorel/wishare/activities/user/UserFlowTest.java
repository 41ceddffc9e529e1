/*
 * Helpers shared by the user-flow tests: nextForResult takes the intent an activity started for a
 * result, and open builds and sets up that screen, failing with the intent in the message if it is
 * null or names another class.
 */
package com.ixrorel.wishare.activities.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixrorel.wishare.ServerTest;

import org.robolectric.Robolectric;

/**
 * The login and profile tests go from screen to screen the way the app starts them.
 */
public abstract class UserFlowTest extends ServerTest {

    /**
     * Builds and shows the screen the activity asked for, checking it is of the expected class.
     */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // The null check comes first, so a missing intent fails the assertion instead of throwing
        // on getComponent.
        assertTrue("expected " + screen.getSimpleName() + " but got " + intent,
                intent != null && screen.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Intent nextForResult(Activity activity) {
        // Throws NullPointerException if nothing was started for a result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }
}
