/*
 * Wraps the new network type, stored exactly as given.
 */
package event;

/**
 * Posted on EventBus when the network type changes.
 */
public class NetworkChangeEvent {

    public int type;

    public NetworkChangeEvent(int type) {
        this.type = type;
    }
}
