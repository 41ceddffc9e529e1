/*
 * Shows a consent dialog whose message holds two tappable document titles, each opening
 * WebActivity with a page address in the "url" extra. Callers create it through Builder, which
 * stores the confirm and cancel listeners on the fragment before it is shown. The layout's two
 * buttons forward to those listeners. The dialog window is styled in onViewCreated, once the view
 * and dialog exist, so touching outside the dialog does not close it.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixrorel.wishare.R;

public class OverlordClauseFragment extends DialogFragment {

    /**
     * Neither listener is null-checked when a button is tapped, so both must be set through
     * Builder before the dialog is shown, or the tap throws a NullPointerException.
     */
    public DialogInterface.OnClickListener okListener;
    public DialogInterface.OnClickListener cancelListener;

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        TextView tvMsg = v.findViewById(R.id.tv_msg);
        // Without LinkMovementMethod, taps on the text never reach ClickableSpan.onClick: the
        // titles would be coloured but inert.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString message = new SpannableString("感谢您信任并使用WishR，在您使用WishR服务前，请认真阅读《WishR用户协议》与《隐私协议》，以了解用户权利义务和个人信息处理规则。\n" +
                "点击“同意”即表示您和您的监护人已阅读并同意全部条款");
        // The offsets are end-exclusive character indexes into the message text. If the text
        // changes, all four setSpan ranges must move together, and each colour range must keep
        // matching its link range.
        message.setSpan(new ForegroundColorSpan(0xFFCDA262), 32, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new ForegroundColorSpan(0xFFCDA262), 44, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first range gets type 1 and the second gets type 2; ClauseLinkSpan picks the page to
        // open from this number.
        message.setSpan(new ClauseLinkSpan(1), 32, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new ClauseLinkSpan(2), 44, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.setText(message);
        v.findViewById(R.id.btn_ok).setOnClickListener(this::onOkClicked);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClicked);


        Dialog dlg = getDialog();
        if (dlg != null) {
            // Only outside touches are blocked here; back-key cancelling is left unchanged.
            dlg.setCanceledOnTouchOutside(false);
            Window window = dlg.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.DialogBottom);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Dimming is removed twice, by clearing FLAG_DIM_BEHIND and by setting dimAmount
                // to zero, so nothing behind the dialog is darkened.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setGravity(Gravity.CENTER);

                WindowManager.LayoutParams attr = window.getAttributes();
                // Plain assignment replaces every flag already in the attributes rather than
                // adding one, including any set by the calls above.
                attr.flags = 0x00000020;
                attr.dimAmount = 0.f;
                window.setAttributes(attr);
            }
        }
    }

    private void onOkClicked(View v) {
        // The which argument is always 0 for both buttons, so a listener cannot tell the buttons
        // apart by it.
        okListener.onClick(getDialog(), 0);
    }

    private void onCancelClicked(View v) {
        cancelListener.onClick(getDialog(), 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_overlord_clause, container, false);
    }

    public static class Builder {

        /**
         * The constructor creates a single fragment, and every setter mutates that same instance,
         * so getFragment returns it with all listeners applied.
         */
        public final OverlordClauseFragment fragment;

        public Builder() {
            fragment = new OverlordClauseFragment();
        }

        public OverlordClauseFragment getFragment() {
            return fragment;
        }

        //设置确定监听
        public Builder setOkListener(DialogInterface.OnClickListener onOkListener) {
            fragment.okListener = onOkListener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener onCancelListener){
            fragment.cancelListener = onCancelListener;
            return this;
        }
    }

    public class ClauseLinkSpan extends ClickableSpan {

        /**
         * Any value other than 1 or 2 makes a tap do nothing.
         */
        public final int spanType;

        public ClauseLinkSpan(int spanType) {
            this.spanType = spanType;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // getActivity is null once the fragment is detached; the tap is then ignored rather
            // than starting an activity.
            Activity activity = OverlordClauseFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            if (this.spanType == 1) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", "https://www.vendor.example/wishr/about/privacy-policy.html");
                activity.startActivity(intent);
            } else if (this.spanType == 2) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", "https://www.vendor.example/wishr/about/privacy-policy-conceal.html");
                activity.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Because super is not called, the default link colour is not applied; the colour
            // comes only from the ForegroundColorSpan on the same range.
            ds.setUnderlineText(false);
        }
    }
}
