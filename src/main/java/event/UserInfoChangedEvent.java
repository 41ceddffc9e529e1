package event;

/**
 * Posted on EventBus after the stored member was replaced by an edited profile.
 */
public class UserInfoChangedEvent {
}
