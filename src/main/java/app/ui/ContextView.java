/*
 * Wraps DegradableNetwork, passing the context straight to its constructor.
 */
package app.ui;

import android.content.Context;

public class ContextView extends anetwork.channel.degrade.DegradableNetwork {
    public ContextView(Context context) {
        super(context);
    }
}
