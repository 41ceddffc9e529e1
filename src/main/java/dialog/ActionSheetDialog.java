/*
 * Builds a bottom sheet of text rows from a Builder. The builder's fields are set directly and
 * build wraps it in a dialog; initView creates an empty vertical layout, and initData adds one row
 * per item plus an optional cancel row. Each row keeps its index as its view tag, and the shared
 * onClick reads that tag back to decide whether to call the listener.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;

import app.dialog.BaseBottomDialog;
import app.dialog.TextStyle;

/**
 * 底部操作菜单：每个选项一行，最后是取消项。点选项时关闭菜单并把选项的序号交给 listener，取消只关闭。
 */
public class ActionSheetDialog extends BaseBottomDialog {

    public Builder builder;
    public LinearLayout itemsLayout;

    public ActionSheetDialog(Builder builder) {
        super(builder.context, R.style.Dialog);
        this.builder = builder;
    }

    @Override
    public void initView() {
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        setContentView(itemsLayout);
    }

    @Override
    public void initListener() {
    }

    /**
     * Runs on the first show, after the builder is set: the constructor of the base runs before it.
     */
    @Override
    public void initData() {
        // builder.items must be set before the sheet is shown; each row's tag is its position,
        // starting at 0.
        for (int i = 0; i < builder.items.length; i++) {
            addItem(builder.items[i], i);
        }
        if (builder.cancelItem != null) {
            // -1 marks the cancel row, which onClick only dismisses, without calling the listener.
            addItem(builder.cancelItem, -1);
        }
    }

    public final void addItem(TextStyle item, int which) {
        TextView itemView = new TextView(context);
        itemView.setText(item.getMessage());
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextColor(Color.rgb(14, 14, 19));
        // 16 is the default size, replaced only when the item gives a positive size.
        itemView.setTextSize(16);
        if (item.getTextSize() > 0) {
            itemView.setTextSize(item.getTextSize());
        }
        if (item.isBold()) {
            itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // A text color of 0 counts as unset and keeps the default dark color.
        if (item.getTextColor() != 0) {
            itemView.setTextColor(item.getTextColor());
        }
        itemView.setTag(which);
        itemView.setOnClickListener(this);
        itemsLayout.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 50)));
    }

    @Override
    public void onClick(View v) {
        int which = (Integer) v.getTag();
        // The sheet is dismissed before the listener is notified, so it closes whichever row was
        // tapped.
        dismiss();
        // With a null listener, every row only closes the sheet.
        if (which >= 0 && builder.listener != null) {
            builder.listener.onClick(this, which);
        }
    }

    public static class Builder {
        public Context context;
        public TextStyle[] items;
        public TextStyle cancelItem;
        public DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public ActionSheetDialog build() {
            return new ActionSheetDialog(this);
        }
    }
}
