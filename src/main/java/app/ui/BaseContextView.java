/*
 * Passes the context and the fixed value 1 to UnifiedNetworkDelegate's constructor.
 */
package app.ui;

import android.content.Context;

import anetwork.channel.unified.UnifiedNetworkDelegate;

public class BaseContextView extends UnifiedNetworkDelegate {
    public BaseContextView(Context context) {
        super(context, 1);
    }
}
