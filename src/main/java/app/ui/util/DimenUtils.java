/*
 * Converts between dp, sp and pixels using the display metrics of the given context; a null
 * context makes every conversion return 0.
 */
package app.ui.util;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {
    /**
     * 根据手机的分辨率从 dp 单位 转换成 px(像素)
     */
    public static float dpToPx(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        // The value is read in SP units, so the result also follows the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static float pxToDp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        // For example, 48 px at density 2.0 gives 24 dp.
        return pxValue / context.getResources().getDisplayMetrics().density;
    }
}
