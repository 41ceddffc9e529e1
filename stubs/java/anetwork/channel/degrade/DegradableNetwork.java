/*
 * STAND-IN for a type of Alibaba's ANet network SDK (not served by any registry here). Only the
 * project's dead network copies (app/network, app/network4, app/ui/*ContextView) name it; it holds
 * just what they use and lets them compile.
 */
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.unified.UnifiedNetworkDelegate;

/** The degradable network (type 1). */
public class DegradableNetwork extends UnifiedNetworkDelegate {

    public DegradableNetwork(Context context) {
        super(context, 1);
    }
}
