/*
 * Event object carrying an int session-end reason; getType returns the value given to the
 * constructor.
 */
package event;

/**
 * Posted on EventBus when the session ends; type 1 is an expired login (result 1001/1002).
 */
public class SessionEvent {

    public int type;

    public SessionEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
