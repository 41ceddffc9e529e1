/*
 * Shows short toasts, either with a view from the caller or with a text view styled here.
 */
package app.ui.click;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorel.basic.R;

import app.ui.util.DimenUtils;

public class ToastUtils {
    public static void showView(Context context, View view) {
        // Built on the application context, so the toast keeps no reference to the caller's
        // context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showText(Context context, CharSequence text) {
        // A null context shows nothing. The text is white 14sp on the toast_frame background,
        // padded 24 dp at the sides and 12 dp at top and bottom.
        if (context == null)
            return;
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.toast_frame);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) DimenUtils.dpToPx(context, 24);
        int paddingVertical = (int) DimenUtils.dpToPx(context, 12);
        textView.setPadding(padding, paddingVertical, padding, paddingVertical);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textView);
        toast.show();
    }

    public static void showTextRes(Context context, int resId) {
        // The context must be non-null here, because its resources are read before showText's null
        // check.
        showText(context, context.getResources().getText(resId));
    }

    public static void showTextWithDuration(Context context, CharSequence text, int gravity, int duration) {
        showText(context, text);
    }

}
