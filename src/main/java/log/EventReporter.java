/*
 * Static entry point that wraps each event in an Event record and hands it, with its priority, to
 * the StatsClient of shareManager's context.
 */
package log;

import app.stats.StatsClient;
import share.ShareManager;

/**
 * Sends app events to the stats service. The Application sets shareManager, whose context the
 * stats client is bound with, in the main process; until then, and in other processes, events are
 * dropped.
 */
public class EventReporter {

    public static ShareManager shareManager;

    /**
     * @param priority 10 is uploaded at once, any other goes to the log file first
     * @param type     event type, e.g. 10000 for the app status
     * @param action   what happened, e.g. "create"
     * @param data     the event's content, sent as JSON
     */
    public static void sendEvent(int priority, int type, String action, Object data) {
        // When shareManager is null the event is dropped, with no error and no retry.
        if (shareManager == null) {
            return;
        }
        // The priority passes through unchanged; choosing between an immediate upload and the log
        // file happens in the stats client.
        StatsClient.getInstance(shareManager.context).report(priority, new Event(type, action, data));
    }

    /**
     * One record as the stats service gets it.
     */
    public static class Event {
        /**
         * The fields are public and unchecked, so action and data may be null.
         */
        public int type;
        public String action;
        public Object data;

        public Event(int type, String action, Object data) {
            this.type = type;
            this.action = action;
            this.data = data;
        }
    }
}
