/*
 * Base for dialogs anchored to the bottom of the screen. The constructor calls the subclass hooks
 * initView, initWindow and initListener in that order. initData runs later, from onCreate, when
 * the dialog is first created. initWindow runs after initView, so its full display width and
 * bottom gravity override what initView set. show only goes ahead for an Activity context that is
 * neither finishing nor destroyed.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseBottomDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The hooks run inside this constructor, before any subclass field initializers. A subclass
     * field that initView assigns must have no initializer, or the initializer resets it
     * afterwards.
     */
    public BaseBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initView();
        initWindow();
        initListener();
    }

    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Pixel width of the default display, used as the dialog width.
        return display.getWidth();
    }

    public final void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = dp2px(context, 0);
            params.width = getScreenWidth(context);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }
    }

    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void show() {
        // A context that is not an Activity never reaches super.show, so the dialog stays hidden.
        if (context instanceof Activity) {
            Activity activity = (Activity) this.context;
            if (activity.isFinishing()) {
                return;
            }

            if (activity.isDestroyed()) {
                return;
            }
            super.show();
        }
    }

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

}
