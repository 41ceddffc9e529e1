/*
 * Adapts a dialog's click callback to a view click listener, so a plain View shown in a dialog
 * reports taps as this dialog and its which-button code.
 */
package com.ixrorel.wishare.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 按钮点击事件监听
 */
public class DialogButtonListener implements View.OnClickListener {

    private final Dialog dialog;
    private final DialogInterface.OnClickListener listener;
    private final int which;

    public DialogButtonListener(Dialog dialog, DialogInterface.OnClickListener listener, int which) {
        this.dialog = dialog;
        this.listener = listener;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(dialog, which);
    }
}
