/*
 * Callbacks for an authorization attempt's outcome: success with a result, an error, or
 * cancellation.
 */
package share.auth;

public interface AuthListener {
    void onComplete(AuthResult authResult);

    void onError(AuthError authError);

    void cancel();
}
