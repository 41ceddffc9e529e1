/*
 * Carries no data, so receiving it is the whole signal; post sends a new instance on the default
 * bus.
 */
package event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted on EventBus after ConfigRequest has stored a new config.
 */
public class ConfigEvent {

    public static void post() {
        EventBus.getDefault().post(new ConfigEvent());
    }
}
