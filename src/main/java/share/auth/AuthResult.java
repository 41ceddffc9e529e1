/*
 * Mutable message-and-code pair reported as an authorization outcome; both fields keep their
 * preset defaults unless the two-argument constructor or the setters replace them.
 */
package share.auth;

public class AuthResult {
    public String message = "not install weibo client!!!!!";
    public String code = "8000";

    public AuthResult() {
    }

    public AuthResult(String message, String code) {
        this.message = message;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
