package app.network;

import android.content.Context;

public class PooledNetwork extends l2.b_2 {
    public PooledNetwork(Context context) {
        super(context);
        // This runs after the superclass constructor, so whatever that constructor put in e is
        // replaced by 0.
        e = 0;
    }
}
