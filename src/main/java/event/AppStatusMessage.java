/*
 * Wraps one status code, stored as given without any range check.
 */
package event;

/**
 * App status sent to the event reporter: 0 initialization, 1 background, 2 foreground.
 */
public class AppStatusMessage {

    public int status;

    public AppStatusMessage(int status) {
        this.status = status;
    }
}
