/*
 * Modal loading indicator built on ProgressDialog. It replaces the standard content with a custom
 * layout that has an optional tip text and shrinks its window to that content. The user cannot
 * cancel it, so code has to dismiss it.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrorel.wishare.R;

/**
 * 自定义对话框
 */
public class LoadingDialog extends ProgressDialog {

    /**
     * Tip text. It stays null with the plain and theme constructors, and then the layout's own
     * text is kept.
     */
    private String message;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.LoadingDialog);
        this.message = message;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the custom content view replaces what ProgressDialog
        // set up.
        initView(getContext());
    }

    /**
     * 初始化布局
     */
    private void initView(Context context) {
        // Neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);

        TextView text = (TextView) findViewById(R.id.tv_tips);
        if (!TextUtils.isEmpty(message))
            text.setText(message);

        // Wrap-content width and height size the window to the loading layout.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
    }
}
