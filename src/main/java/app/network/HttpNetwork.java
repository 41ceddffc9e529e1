/*
 * Builds a UnifiedNetworkDelegate for the given context, always passing 0 as its second
 * constructor argument.
 */
package app.network;

import android.content.Context;

import anetwork.channel.unified.UnifiedNetworkDelegate;

public class HttpNetwork extends UnifiedNetworkDelegate {
    public static final String NETWORK_NAME = "anet.HttpNetwork";

    public HttpNetwork(Context context) {
        super(context, 0);

    }

}
