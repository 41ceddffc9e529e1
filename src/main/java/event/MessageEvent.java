/*
 * Both fields are public and set only by the constructor, and an unread count of zero is passed
 * along like any other.
 */
package event;

/**
 * Posted on EventBus when a message group is opened: its type and the unread count it had.
 */
public class MessageEvent {

    public int type;

    public int unread;

    public MessageEvent(int type, int unread) {
        this.type = type;
        this.unread = unread;
    }
}
