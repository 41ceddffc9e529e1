package share.auth;

/**
 * The error an authorization attempt ends with, handed to AuthListener.onError.
 */
public class AuthError {
}
