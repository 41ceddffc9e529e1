/*
 * Bridges platform fingerprint callbacks to a FingerprintCompat.AuthCallback. Error, help and
 * failure events pass straight through with their arguments. On success, the platform CryptoObject
 * is converted by FingerprintCompat.fromCryptoObject and wrapped in an AuthResult.
 */
package app.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

public class FingerprintCallbackAdapter extends FingerprintManager.AuthenticationCallback {

    public final FingerprintCompat.AuthCallback callback;

    public FingerprintCallbackAdapter(FingerprintCompat.AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        callback.onAuthenticationError(errMsgId, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callback.onAuthenticationHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The AuthResult holds a null wrapper when the authentication carried no crypto object, or
        // when that object held no cipher, signature or mac.
        callback.onAuthenticationSucceeded(new FingerprintCompat.AuthResult(
                FingerprintCompat.fromCryptoObject(result.getCryptoObject())));

    }

    @Override
    public void onAuthenticationFailed() {
        callback.onAuthenticationFailed();
    }
}
