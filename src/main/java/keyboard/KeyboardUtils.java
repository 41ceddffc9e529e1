/*
 * Reports the soft keyboard showing and hiding by watching the decor view's global layout passes.
 * On each pass it measures the gap between the view's height and the bottom of the visible window
 * frame, and it treats that gap as the keyboard height.
 */
package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出与收起的监听
 */
public class KeyboardUtils {

    /**
     * A bottom inset above this share of the window height counts as a shown keyboard.
     */
    public static final float KEYBOARD_MIN_RATIO = 0.15f;

    /**
     * Watches the activity's content layout and reports each change between keyboard shown and
     * hidden once, with the keyboard height in px (the last shown height when hidden).
     */
    public static void registerKeyboardListener(Activity activity, KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // State kept per registration: whether the keyboard was last reported as shown, and
            // the last height reported.
            public boolean shown;
            public int height;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int inset = root.getHeight() - visible.bottom;
                // With a 2000 px tall view the threshold is 300 px: an 800 px gap counts as shown,
                // and a 100 px gap counts as hidden.
                if (inset > root.getHeight() * KEYBOARD_MIN_RATIO) {
                    // A height change while the keyboard is already shown is reported again as
                    // shown, with the new value.
                    if (!shown || inset != height) {
                        shown = true;
                        height = inset;
                        listener.onKeyboardShown(inset);
                    }
                } else if (shown) {
                    shown = false;
                    listener.onKeyboardHidden(height);
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
