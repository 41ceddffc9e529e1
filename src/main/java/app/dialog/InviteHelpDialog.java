/*
 * Centered dialog with a close icon and a button that opens CustomerActivity. The base constructor
 * builds the layout and wires the clicks. This constructor then rewrites the window so it keeps
 * the full screen width but sits in the center instead of at the bottom.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.CustomerActivity;
import com.ixrorel.wishare.library.view.Button;

/**
 * @desc : 如何获取邀请码
 */
public class InviteHelpDialog extends BaseBottomDialog implements View.OnClickListener {

    public ImageView closeView;
    public Button customerButton;

    public InviteHelpDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        Window window = getWindow();
        if (window != null) {
            // 获取对话框当前的参数值
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = dp2px(this.context, 0);
            params.width = super.getScreenWidth(this.context);
            // Runs after the base initWindow, so this centered gravity replaces the bottom gravity
            // set there.
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
    }

    @Override
    public void initListener() {
        closeView.setOnClickListener(this);
        customerButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_how_get_invite);

        closeView = (ImageView) findViewById(R.id.iv_close);
        customerButton = (Button) findViewById(R.id.btn_customer);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Any click other than the close icon, in practice the customer button, starts
        // CustomerActivity and then dismisses.
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else {
            // 跳转到客服
            Intent intent = new Intent(getContext(), CustomerActivity.class);
            getContext().startActivity(intent);
            dismiss();
        }
    }
}
