/*
 * A verification code entry built from one EditText limited to 6 characters and six TextViews that
 * each show one character. afterTextChanged copies the EditText into the boxes and reports every
 * change and the completed code through inputCallback. Long-pressing the layout or a box opens a
 * popup whose paste item copies a 6-digit clipboard text into the field and boxes. Tapping a box
 * focuses the EditText and forces the keyboard, as the constructor also does after 500 ms.
 */
package com.ixrorel.wishare.view;

import androidx.annotation.Nullable;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.wishare.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.ui.util.DimenUtils;

public class EditTextWithVerification extends ConstraintLayout implements TextWatcher, View.OnClickListener, View.OnLongClickListener {

    public Context context;

    public EditText inputEdit;

    /**
     * Length that counts as complete and that pasted text must have; the LengthFilter and the six
     * boxes are fixed at 6 separately, so this value must stay equal to them.
     */
    public int codeLength = 6;

    /**
     * Boxes in display order; index i shows the i-th character of the EditText.
     */
    public ArrayList<TextView> codeViews = new ArrayList<>();

    public EditTextWithVerification(Context context) {
        super(context);
        initView(context);
    }

    public EditTextWithVerification(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.layout_verifi_edit, this, true);
        inputEdit = (EditText) findViewById(R.id.edit_input_code);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        inputEdit.addTextChangedListener(this);
        codeViews.add(((TextView) findViewById(R.id.text1)));
        codeViews.add(((TextView) findViewById(R.id.text2)));
        codeViews.add(((TextView) findViewById(R.id.text3)));
        codeViews.add(((TextView) findViewById(R.id.text4)));
        codeViews.add(((TextView) findViewById(R.id.text5)));
        codeViews.add(((TextView) findViewById(R.id.text6)));

        // Every box forwards click and long click to this class, so each box behaves like the
        // whole control.
        for (TextView view : codeViews) {
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) EditTextWithVerification.this.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 500);
        inputEdit.setOnKeyListener((v, keyCode, event) -> {
            return handleKey(v, keyCode, event);
        });
        setOnLongClickListener(this);
    }

    /**
     * For key code 67 it blanks the box whose index equals the current text length; with 3
     * characters typed, box 3 is cleared. At 6 or more the index would be out of range, so it
     * returns early. It always returns false, so the EditText still handles the key.
     */
    private boolean handleKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == 67) {
            if (inputEdit.getText().length() >= codeViews.size()) {
                return false;
            }
            codeViews.get(inputEdit.getText().length()).setText("");
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires on every edit, including the one that completes the code, before the boxes are
        // updated.
        if (inputCallback != null) {
            inputCallback.onInputChanged(s.toString());
        }


        // With 0 or 1 characters, box 0 gets the whole text, blank when empty. With 2 to 5, only
        // the box of the last character is set, e.g. "abc" writes "c" into box 2, and other boxes
        // keep what they showed. At 6 no single box is set here; fillCode below writes all six.
        if (s.length() <= 1) {
            codeViews.get(0).setText(s);
        } else if (s.length() < 6) {
            codeViews.get(inputEdit.getText().length() - 1).setText(s.subSequence(s.length() - 1, s.length()));
        }

        if (s.length() == codeLength) {
            fillCode(s.toString());
            if (inputCallback != null) {
                inputCallback.onInputCompleted(inputEdit.getText().toString());
            }
        }
    }

    /**
     * Accepts clipboard text only when it matches isNumeric and is exactly codeLength long,
     * otherwise shows a toast. setText runs afterTextChanged, which fills the boxes and reports
     * completion.
     */
    public final void pasteCode() {
        if (getPasetText() != null && !TextUtils.isEmpty(getPasetText()) && isNumeric(getPasetText()) && getPasetText().length() == codeLength) {
            char[] chars = getPasetText().substring(0, codeLength).toCharArray();
            inputEdit.setText(getPasetText().substring(0, codeLength));
            // Moves the cursor to the end; any exception from setSelection is ignored.
            try {
                inputEdit.setSelection(inputEdit.getText().length());
            } catch (Exception e) {

            }
            for (int index = 0; index < chars.length; index++) {
                codeViews.get(index).setText(String.valueOf(chars[index]));
            }
        } else {
            Toast.makeText(context, "粘贴的文本必须6位数字", Toast.LENGTH_SHORT).show();
        }
    }

    public String getText() {
        return inputEdit.getText().toString();
    }

    /**
     * 是否是数字
     */
    public static boolean isNumeric(String str) {
        // Matches an optional leading + or - followed by any number of digits, including none, so
        // "" and "-" also match.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 获取剪切板内容
     */
    public String getPasetText() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = clipboard.getPrimaryClip();
        if (primaryClip != null && primaryClip.getItemCount() > 0) {
            CharSequence text = primaryClip.getItemAt(0).getText();
            if (text == null) {
                return "";
            }
            return text.toString().trim();
        }
        return "";
    }

    /**
     * Writes one character per box; does nothing unless s is exactly codeLength long.
     */
    public final void fillCode(String s) {
        if (!TextUtils.isEmpty(s) && s.length() == codeLength) {
            char[] chars = s.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                codeViews.get(index).setText(String.valueOf(chars[index]));
            }
        }
    }

    public static void pasteFromClipboard(EditTextWithVerification editTextWithVerification) {
        editTextWithVerification.pasteCode();
    }


    @Override
    public boolean onLongClick(View v) {
        showPastePopup();
        return true;
    }

    public final void showPastePopup() {
        // The popup is focusable and anchored below this view, shifted right by half its width and
        // down by DimenUtils.dpToPx(context, 5); its paste item dismisses it before pasting.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_verification_paset, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(EditTextWithVerification.this, EditTextWithVerification.this.getWidth() / 2, (int) DimenUtils.dpToPx(context, 5));
        view.findViewById(R.id.paset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pasteFromClipboard(EditTextWithVerification.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 验证码输入完成回调
     */
    public InputCallback inputCallback;

    /**
     * onInputChanged receives the full text on every edit; onInputCompleted receives it when the
     * length reaches codeLength.
     */
    public interface InputCallback {
        void onInputChanged(String input);

        void onInputCompleted(String input);
    }

    public void setOnInputEndCallBack(InputCallback callback) {
        this.inputCallback = callback;
    }
}
