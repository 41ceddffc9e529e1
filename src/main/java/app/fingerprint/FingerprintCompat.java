/*
 * Wraps the API 23 FingerprintManager so callers work with their own wrapper and callback types.
 * authenticate looks up the manager, converts the CryptoObjectWrapper and the androidx
 * cancellation signal into platform forms, and routes events back through
 * FingerprintCallbackAdapter to an AuthCallback. Each instance method fetches the manager afresh
 * through getFingerprintManager. That method yields null below API 23, or above it when the device
 * lacks the fingerprint feature; each instance method then does nothing or returns false. The two
 * static converters map a CryptoObjectWrapper to and from the platform CryptoObject.
 */
package app.fingerprint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;


@Deprecated
public class FingerprintCompat {
    /**
     * Used for every manager lookup; it is stored as given, not swapped for the application
     * context.
     */
    public final Context context;

    public FingerprintCompat(Context context) {
        this.context = context;
    }

    @NonNull
    public static FingerprintCompat create(@NonNull Context context) {
        return new FingerprintCompat(context);
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public static FingerprintManager.AuthenticationCallback createAuthCallback(AuthCallback callback) {
        return new FingerprintCallbackAdapter(callback);
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public static FingerprintManager.CryptoObject toCryptoObject(CryptoObjectWrapper wrapper) {
        if (wrapper == null)
            return null;
        // Checked in the order cipher, signature, mac. A wrapper holding none of them yields null,
        // so the manager then authenticates without a crypto object.
        if (wrapper.getCipher() != null) {
            return new FingerprintManager.CryptoObject(wrapper.getCipher());
        }
        if (wrapper.getSignature() != null) {
            return new FingerprintManager.CryptoObject(wrapper.getSignature());
        }
        if (wrapper.getMac() != null) {
            return new FingerprintManager.CryptoObject(wrapper.getMac());
        }
        return null;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public static CryptoObjectWrapper fromCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        if (cryptoObject == null) return null;

        // Uses the same order as toCryptoObject, so converting a wrapper there and back returns a
        // wrapper around the same object.
        if (cryptoObject.getCipher() != null) {
            return new CryptoObjectWrapper(cryptoObject.getCipher());
        }
        if (cryptoObject.getSignature() != null) {
            return new CryptoObjectWrapper(cryptoObject.getSignature());
        }
        if (cryptoObject.getMac() != null) {
            return new CryptoObjectWrapper(cryptoObject.getMac());
        }
        return null;
    }

    @Nullable
    @RequiresApi(Build.VERSION_CODES.M)
    public static FingerprintManager getFingerprintManager(@NonNull Context context) {
        int sdkInt = Build.VERSION.SDK_INT;

        // At API 23 the service is returned with no feature check. Below 23 neither branch
        // matches, so null is returned.
        if (sdkInt == Build.VERSION_CODES.M) {
            return context.getSystemService(FingerprintManager.class);
        }

        // Android 6.0以上版本，通过检测FEATURE_FINGERPRINT属性判断设备是否支持指纹
        if ((sdkInt > Build.VERSION_CODES.M)
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return context.getSystemService(FingerprintManager.class);
        }

        return null;
    }

    @RequiresPermission(Manifest.permission.USE_FINGERPRINT)
    public void authenticate(@Nullable CryptoObjectWrapper crypto, int flag,
                             @Nullable androidx.core.os.CancellationSignal cancel,
                             @NonNull AuthCallback callback, @Nullable Handler handler) {
        FingerprintManager manager = getFingerprintManager(context);
        // With no manager the method returns without calling any AuthCallback method.
        if (manager != null) {
            // cancel.getCancellationSignalObject() must return a CancellationSignal, or the cast throws ClassCastException.
            CancellationSignal signal = cancel != null ? (CancellationSignal) cancel.getCancellationSignalObject() : null;
            // A new adapter is built per call, so each authentication reports only to the callback
            // passed with it; flag goes through as the platform flags argument.
            manager.authenticate(toCryptoObject(crypto), signal, flag,
                    new FingerprintCallbackAdapter(callback), handler);
        }
    }

    @RequiresPermission(Manifest.permission.USE_FINGERPRINT)
    public boolean hasEnrolledFingerprints() {
        FingerprintManager manager = getFingerprintManager(context);
        //noinspection SimplifiableIfStatement
        if (manager != null) {
            // False both when no fingerprints are enrolled and when no manager is available.
            return manager.hasEnrolledFingerprints();
        }
        return false;
    }

    @RequiresPermission(Manifest.permission.USE_FINGERPRINT)
    public boolean isHardwareDetected() {
        FingerprintManager manager = getFingerprintManager(context);
        // The null check short-circuits, so isHardwareDetected is only asked of a present manager.
        return manager != null && manager.isHardwareDetected();
    }

    /**
     * Each method is an empty default, so a subclass overrides only the events it handles.
     */
    public static abstract class AuthCallback {

        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }

    public static final class AuthResult {
        /**
         * Null when the successful authentication carried no convertible crypto object.
         */
        public final CryptoObjectWrapper cryptoObject;

        public AuthResult(CryptoObjectWrapper cryptoObject) {
            this.cryptoObject = cryptoObject;
        }

        public CryptoObjectWrapper getCryptoObject() {
            return cryptoObject;
        }
    }

    /**
     * Each constructor sets one field and nulls the other two, so every wrapper holds at most one
     * non-null crypto primitive.
     */
    public static class CryptoObjectWrapper {
        public final Signature signature;

        public final Cipher cipher;

        public final Mac mac;

        /**
         * Construct a wrapper object for {@link FingerprintManager.CryptoObject} with a signature.
         */
        public CryptoObjectWrapper(@NonNull Signature signature) {
            this.signature = signature;
            this.cipher = null;
            this.mac = null;
        }

        /**
         * Construct a wrapper object for {@link FingerprintManager.CryptoObject} with a cipher.
         */
        public CryptoObjectWrapper(@NonNull Cipher cipher) {
            this.cipher = cipher;
            this.signature = null;
            this.mac = null;
        }

        /**
         * Construct a wrapper object for {@link FingerprintManager.CryptoObject} with a mac.
         */
        public CryptoObjectWrapper(@NonNull Mac mac) {
            this.mac = mac;
            this.cipher = null;
            this.signature = null;
        }

        /**
         * Get {@link Signature} object.
         *
         * @return {@link Signature} object or null if this doesn't contain it.
         */
        @Nullable
        public Signature getSignature() {
            return signature;
        }

        /**
         * Get {@link Cipher} object.
         *
         * @return {@link Cipher} object or null if this doesn't contain it.
         */
        @Nullable
        public Cipher getCipher() {
            return cipher;
        }

        /**
         * Get {@link Mac} object.
         *
         * @return {@link Mac} object or null if this doesn't contain it.
         */
        @Nullable
        public Mac getMac() {
            return mac;
        }
    }
}
