/*
 * Bottom sheet that takes a mobile number and shares a shop's profile to it. A tap on the share
 * button runs confirmShare, which checks the number and opens a MessageDialog that shows it. Only
 * that dialog's positive button calls shareToMobile, which sends the number with the shopId stored
 * by setShopId. Any other tap on this sheet dismisses it.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.Button;

import api.model.ResponseBean;
import api.ApiRequest;
import app.request.ProductShareRequest;
import app.network3.HttpManager;
import app.ui.click.ToastUtils;
import app.ui.util.ScreenUtils;

public class BusinessShareDialog extends BaseBottomDialog implements View.OnClickListener {
    public BusinessShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public EditText phoneInput;
    public Button shareButton;
    public Button cancelButton;
    /**
     * Sent with every share request. It stays null until setShopId is called.
     */
    public String shopId;


    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Sets its own animation and bottom placement. The base initWindow runs right after this
        // and applies the same full-width bottom gravity again.
        setContentView(R.layout.dialog_bottom_businees_share);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
            // 获取对话框当前的参数值
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = 0;
            params.width = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }

        phoneInput = (EditText) findViewById(R.id.edit_phone);

        shareButton = (Button) findViewById(R.id.btn_share);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the share button, in practice the cancel button, just closes the
        // sheet.
        if (v.getId() == R.id.btn_share) {
            confirmShare();
        } else {
            dismiss();
        }
    }

    public final void confirmShare() {
        // Only input of exactly 11 characters opens the confirmation. Empty, shorter or longer
        // input returns without any feedback.
        if (!TextUtils.isEmpty(phoneInput.getText().toString()) && phoneInput.getText().toString().length() == 11) {
            MessageDialog.Builder builder = new MessageDialog.Builder(getContext());
            SpannableString message = new SpannableString("确定要将明星资料分享给手机用户\n" + phoneInput.getText().toString());
            // Offset 15 is the newline after the 15-character prompt, so the newline and the
            // number after it take the highlight color.
            message.setSpan(new ForegroundColorSpan(Color.parseColor("#D3B280")), 15, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.message = new TextStyle(message, 10);
            builder.title = new TextStyle("分享明星资料");
            builder.negativeButton = new TextStyle("取消", true);
            builder.positiveButton = new TextStyle("确定", true);
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The number is read again when the confirm button is tapped, and the
                    // confirmation closes once the request has been handed off.
                    shareToMobile(phoneInput.getText().toString());
                    dialog.dismiss();
                }
            };

            builder.show();
        }
    }

    /**
     * 分享明星资料到手机
     */
    public final void shareToMobile(String mobile) {
        ProductShareRequest shareRequest = new ProductShareRequest();
        shareRequest.addParam("mobile", mobile);
        shareRequest.addParam("shopId", shopId);

        // Results show only as toasts: a fixed success text, or the server's message on error.
        // onComplete does nothing.
        shareRequest.callback = new ApiRequest.RequestCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                ToastUtils.showText(getContext(), "分享成功");
            }

            @Override
            public void onComplete(boolean isEmpty) {

            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(getContext(), message);
            }

        };

        HttpManager.getInstance().subscribeRequestOnIo(shareRequest);
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
        // Clears any number left from an earlier use, so each new shop starts with an empty input.
        if (phoneInput != null) {
            phoneInput.setText("");
        }
    }
}
