package app.network;

import android.content.Context;

import b2.g_2;

/**
 * Only fixes the second superclass constructor argument to 0.
 */
public class HttpNetwork extends g_2 {
    public static final String NETWORK_NAME = "anet.HttpNetwork";

    public HttpNetwork(Context context) {
        super(context, 0);

    }

}
