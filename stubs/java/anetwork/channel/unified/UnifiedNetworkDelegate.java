/*
 * STAND-IN for a type of Alibaba's ANet network SDK (not served by any registry here). Only the
 * project's dead network copies (app/network, app/network4, app/ui/*ContextView) name it; it holds
 * just what they use and lets them compile.
 */
package anetwork.channel.unified;

import android.content.Context;

/** A network over the given context, of a type: 0 plain HTTP, 1 degradable. */
public class UnifiedNetworkDelegate {

    public Context context;
    public int type;

    public UnifiedNetworkDelegate(Context context, int type) {
        this.context = context;
        this.type = type;
    }
}
