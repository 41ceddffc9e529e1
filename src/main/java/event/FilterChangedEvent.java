/*
 * Signals a home filter change. The no-argument constructor leaves fromUser false, for changes the
 * user did not make.
 */
package event;

/**
 * Posted on EventBus when the home filter changes; fromUser when the user removed a tag.
 */
public class FilterChangedEvent {

    public boolean fromUser;

    public FilterChangedEvent() {
    }

    public FilterChangedEvent(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public boolean isFromUser() {
        return fromUser;
    }
}
