/*
 * Builds a lowercase hex string from an installed package's signing certificates. getSignatures
 * looks the package up through the PackageManager, and getSignatureHex base16-encodes each
 * signature's bytes and joins them in array order.
 */
package app.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.common.io.BaseEncoding;

public class SignatureUtil {
    public static String getSignatureHex(Context context, String packageName) {
        Signature[] signatures = getSignatures(context, packageName);
        // A null or empty signature array gives null rather than an empty string. Several
        // signatures are joined with no separator between them.
        if (signatures != null && signatures.length != 0) {
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < signatures.length; ++i) {
                buffer.append(BaseEncoding.base16().lowerCase().encode(signatures[i].toByteArray()));
            }

            return buffer.toString();
        } else {
            return null;
        }
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        // A null or empty package name, a null context or a package that isn't installed each give
        // null instead of an exception.
        if (packageName != null && packageName.length() != 0 && context != null) {
            PackageManager packageManager = context.getPackageManager();

            PackageInfo packageInfo;
            try {
                // 64 = GET_SIGNATURES
                packageInfo = packageManager.getPackageInfo(packageName, 64);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }

            return packageInfo == null ? null : packageInfo.signatures;
        } else {
            return null;
        }
    }
}
