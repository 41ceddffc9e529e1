/*
 * One class serves both uses. The boolean constructor leaves type 0 and code null, and the
 * type-and-code constructor leaves login false.
 */
package event;

/**
 * Posted on EventBus when the login state changes (login true, logout false), and with type 100
 * and the code of a WeChat sign-in, which is null when the user cancelled.
 */
public class LoginEvent {

    public boolean login;

    public int type;

    public String code;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public LoginEvent(int type, String code) {
        this.type = type;
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
