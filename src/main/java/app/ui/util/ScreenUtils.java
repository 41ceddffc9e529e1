/*
 * Reads display measurements and a device identifier from the platform. hasNavigationBar compares
 * the full physical display from getRealMetrics with the app's usable area from the resource
 * metrics.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕与设备标识
 */
public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 包含导航栏在内的屏幕尺寸
     */
    public static DisplayMetrics getRealMetrics(Context context) {
        // getRealMetrics counts the areas taken by system decorations, which the resource metrics
        // leave out.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * 屏幕实际高度大于可用高度时，说明有导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        // E.g. a real height of 2340 against a usable height of 2208 gives true; when the two are
        // equal it gives false.
        return getRealMetrics(context).heightPixels > getDisplayMetrics(context).heightPixels;
    }

    public static boolean isNavigationBarHidden(Activity activity) {
        // Reads the decor view's system UI flags, so it reflects only what was set through
        // setSystemUiVisibility.
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }

    public static String getDeviceId(Context context) {
        // The fingerprint is the same on every device of one build, so the ANDROID_ID part is what
        // tells devices apart; a null ANDROID_ID adds the text "null".
        return Build.FINGERPRINT + getDeviceAndroidId(context);
    }

    public static String getDeviceAndroidId(Context context) {
        // On Android 8 and later this value differs for each app signing key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
