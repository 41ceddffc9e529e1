/*
 * Builds a styled alert dialog from up to four TextStyle specs and two click listeners. Callers
 * set specs through the chained Builder setters, then call create() or show(). create() inflates
 * the alert layout and copies each spec's text, size, weight and color onto its TextView. It
 * reveals the title and each button only when that spec is set, and shows a middle divider when
 * both buttons are. create() reads the builder fields each time it is called, so one builder can
 * produce several dialogs.
 */
package app.dialog;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.ixrorel.wishare.R;

public class MessageDialog extends AppCompatDialog {

    /**
     * Passes theme 0, which lets the dialog base class pick the context's default dialog theme.
     */
    public MessageDialog(Context context) {
        this(context, 0);
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public MessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Every field is public, so it can be assigned directly or through the chained setters;
     * create() reads whatever is set when it runs.
     */
    public static class Builder {
        public DialogInterface.OnClickListener positiveListener, negativeListener;
        public Context context;
        public TextStyle title;
        public TextStyle message;
        public TextStyle positiveButton;
        public TextStyle negativeButton;
        public boolean cancelable;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * The message spec is read without a null check, so setMessageSpec must be called before
         * create(); title and both buttons are optional.
         */
        public MessageDialog create() {
            // Counts visible buttons so the divider decision can be made after both button blocks;
            // for example, both specs set gives 2 and the divider shows.
            int buttonSize = 0;
            final MessageDialog dialog = new MessageDialog(context, R.style.Dialog);
            // Inflated with no parent, so the layout's own root becomes the dialog content at
            // setContentView below.
            View view = View.inflate(context, R.layout.layout_ui_alert,null);
            TextView titleView = view.findViewById(R.id.title_tv);
            TextView messageView = view.findViewById(R.id.msg_tv);
            TextView cancelView = view.findViewById(R.id.btn_cancel);
            TextView okView = view.findViewById(R.id.btn_ok);
            View lineMiddle = view.findViewById(R.id.line_middle);

            // When no title spec is set, the title view keeps whatever visibility the layout gives
            // it.
            if (title != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title.getMessage());
                // A size, color or line spacing of 0 means unset and keeps the layout's value, so
                // a color whose int is 0 cannot be applied.
                if (title.getTextSize() > 0) {
                    titleView.setTextSize(title.getTextSize());
                }
                if (title.isBold()) {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (title.getTextColor() != 0) {
                    titleView.setTextColor(title.getTextColor());
                }
            }
            // For a spec built from a SpannableString the plain message is null; the spannable
            // check below then replaces this text.
            messageView.setText(message.getMessage());
            if (message.getTextSize() > 0) {
                messageView.setTextSize(message.getTextSize());
            }
            if (message.isBold()) {
                messageView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (message.getTextColor() != 0) {
                messageView.setTextColor(message.getTextColor());
            }
            // Runs after the plain text, so a spannable message takes precedence over a plain one
            // when both are set.
            if (message.getSpannableMessage() != null) {
                messageView.setText(message.getSpannableMessage());
            }
            // Any positive line spacing switches on a fixed extra spacing
            if (message.getLineSpacing() > 0) {
                messageView.setLineSpacing(15, 1);
            }
            if (negativeButton != null) {
                buttonSize += 1;
                cancelView.setVisibility(View.VISIBLE);
                cancelView.setText(negativeButton.getMessage());
                if (negativeButton.getTextSize() > 0) {
                    cancelView.setTextSize(negativeButton.getTextSize());
                }
                if (negativeButton.isBold()) {
                    cancelView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (negativeButton.getTextColor() != 0) {
                    cancelView.setTextColor(negativeButton.getTextColor());
                }
                // With a listener set, the dialog is not dismissed automatically; the listener
                // receives the dialog and which = 0 and must dismiss it itself.
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, 0);
                        }else{
                            dialog.dismiss();
                        }
                    }
                });
            }
            if (positiveButton != null) {
                buttonSize += 1;
                okView.setVisibility(View.VISIBLE);
                okView.setText(positiveButton.getMessage());
                if (positiveButton.getTextSize() > 0) {
                    okView.setTextSize(positiveButton.getTextSize());
                }
                if (positiveButton.isBold()) {
                    okView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (positiveButton.getTextColor() != 0) {
                    okView.setTextColor(positiveButton.getTextColor());
                }
                // Mirrors the negative button but passes which = 1; without a listener, a tap only
                // dismisses the dialog.
                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, 1);
                        }else{
                            dialog.dismiss();
                        }
                    }
                });
            }

            // The divider is only shown when both buttons are present
            if (buttonSize > 1) {
                lineMiddle.setVisibility(View.VISIBLE);
            }

            // Only touch-outside cancellation is configured here; the cancelable flag is not
            // passed to setCancelable.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setContentView(view);
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitleSpec(TextStyle title) {
            this.title = title;
            return this;
        }

        public Builder setMessageSpec(TextStyle message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButtonSpec(TextStyle positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder setNegativeButtonSpec(TextStyle negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        /**
         * Leaves negativeListener as it is, so with no listener set a tap on this button just
         * dismisses.
         */
        public Builder setNegativeButtonText(String text) {
            this.negativeButton = new TextStyle(text);
            return this;
        }

        public Builder setNegativeButton(TextStyle negativeButton, DialogInterface.OnClickListener listener) {
            this.negativeButton = negativeButton;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(TextStyle positiveButton, DialogInterface.OnClickListener listener) {
            this.positiveButton = positiveButton;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on every call, so calling show() twice opens two separate dialogs.
         */
        public MessageDialog show() {
            MessageDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
