/*
 * Only the boolean constructor can set success; the message constructor always leaves it false.
 */
package pay;

/**
 * Posted on EventBus with the WeChat pay result: success, or the failure message.
 */
public class PayEvent {

    public boolean success;

    public String message;

    public PayEvent(boolean success) {
        this.success = success;
    }

    public PayEvent(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }
}
