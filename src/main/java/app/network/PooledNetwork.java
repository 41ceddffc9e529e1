package app.network;

import android.content.Context;

public class PooledNetwork extends anetwork.channel.degrade.DegradableNetwork {
    public PooledNetwork(Context context) {
        super(context);
        // This runs after the superclass constructor, so whatever that constructor put in type is
        // replaced by 0.
        type = 0;
    }
}
