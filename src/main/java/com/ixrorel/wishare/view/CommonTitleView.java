/*
 * Builds a title bar in code: a left button, a centred single-line text and a right button, laid
 * out with a ConstraintSet against the parent. Both constructors run initView, so the three
 * children exist once construction ends. Content is set through the nested builder: its chained
 * methods call the public static apply methods, which call the private setters on the wrapped
 * view. All three children start with white text, and a single click listener is shared by both
 * buttons.
 */
package com.ixrorel.wishare.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ui.util.DimenUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.Button;

public class CommonTitleView extends ConstraintLayout {

    public Button leftButton;
    public Button rightButton;
    public TextView centerView;

    public CommonTitleView(Context context) {
        super(context);
        initView(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * setCompoundDrawables requires bounds to be set already, so they are set to the drawable's
     * intrinsic size. The icon sits before the text with an 8dp gap.
     */
    private void setLeftIcon(int iconResId) {
        Drawable drawable = getResources().getDrawable(iconResId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (leftButton != null) {
            leftButton.setCompoundDrawables(drawable, null, null, null);
            leftButton.setCompoundDrawablePadding((int) DimenUtils.dpToPx(getContext(), 8));
        }

    }

    private void setLeftText(String titleText) {
        leftButton.setText(titleText);
    }

    private void setCenterText(String text) {
        centerView.setText(text);
    }

    private void setRightText(String text) {
        rightButton.setText(text);
    }

    private void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    private void setRightIcon(int iconResId) {
        //确定图片的大小
        Drawable drawable = getResources().getDrawable(iconResId);
        // Sized like the left icon, and also placed in the left slot, so it appears before the
        // right button's text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (rightButton != null) {
            rightButton.setCompoundDrawables(drawable, null, null, null);
            rightButton.setCompoundDrawablePadding((int) DimenUtils.dpToPx(getContext(), 8));
        }
    }

    /**
     * One listener receives clicks from both buttons, so it has to tell them apart by the clicked
     * view, for example by the ids comm_title_left and comm_title_right.
     */
    private void setOnClick(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
    }

    public final void initView(Context context) {

        // 默认的pandding值
        int defPad = (int) DimenUtils.dpToPx(context, 10);

        leftButton = new Button(context);
        centerView = new TextView(context);
        rightButton = new Button(context);

        // ConstraintSet addresses children by id, so each child needs an id before the connections
        // below can target it.
        leftButton.setId(R.id.comm_title_left);
        centerView.setId(R.id.comm_title_center);
        rightButton.setId(R.id.comm_title_right);

        leftButton.setTextColor(getResources().getColor(R.color.color_white));
        centerView.setTextColor(getResources().getColor(R.color.color_white));
        rightButton.setTextColor(getResources().getColor(R.color.color_white));

        // With the 10dp base, the left button gets 20dp on both sides and the right button gets
        // 20dp at its start and 10dp at its end; all three get 10dp top and bottom.
        leftButton.setPadding(defPad * 2, defPad, defPad * 2, defPad);
        centerView.setPadding(defPad, defPad, defPad, defPad);
        rightButton.setPadding(defPad * 2, defPad, defPad, defPad);

        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerView.setSingleLine();
        // Long titles stay on one line, are capped at 15 ems, and end in an ellipsis instead of
        // wrapping.
        centerView.setMaxEms(15);
        centerView.setEllipsize(TextUtils.TruncateAt.END);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        addView(leftButton);
        addView(centerView);
        addView(rightButton);

        ConstraintSet constraintSet = new ConstraintSet();
        // clone captures the constraints of the children just added; the connections below change
        // that copy, and applyTo writes it back to this layout.
        constraintSet.clone(this);

        // Target id 0 is the parent. Linking top and bottom to it centres each child vertically,
        // and the left button is pinned to the parent's start.
        constraintSet.connect(leftButton.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        constraintSet.connect(leftButton.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
        constraintSet.connect(leftButton.getId(), ConstraintSet.START, 0, ConstraintSet.START, 0);

        // Linking both start and end to the parent centres the text horizontally, independent of
        // the button widths.
        constraintSet.connect(centerView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        constraintSet.connect(centerView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
        constraintSet.connect(centerView.getId(), ConstraintSet.START, 0, ConstraintSet.START);
        constraintSet.connect(centerView.getId(), ConstraintSet.END, 0, ConstraintSet.END);

        constraintSet.connect(rightButton.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        constraintSet.connect(rightButton.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
        // The right button mirrors the left one and is pinned to the parent's end.
        constraintSet.connect(rightButton.getId(), ConstraintSet.END, 0, ConstraintSet.END, 0);

        constraintSet.applyTo(this);
    }

    /**
     * Wraps an existing view rather than creating one. Each method applies its change at once and
     * returns this so calls chain, e.g. new
     * CommonTitleViewBuilder(v).centerText("Title").onClick(l).
     */
    public static class CommonTitleViewBuilder {
        public CommonTitleView titleView;

        public CommonTitleViewBuilder(CommonTitleView titleView) {
            this.titleView = titleView;
        }

        public CommonTitleViewBuilder rightIcon(int res) {
            applyRightIcon(titleView, res);
            return this;
        }

        public CommonTitleViewBuilder leftIcon(int res) {
            applyLeftIcon(titleView, res);
            return this;
        }

        public CommonTitleViewBuilder centerText(String text) {
            applyCenterText(titleView, text);
            return this;
        }

        public CommonTitleViewBuilder rightText(String text) {
            applyRightText(titleView, text);
            return this;
        }

        public CommonTitleViewBuilder onClick(OnClickListener listener) {
            applyOnClick(titleView, listener);
            return this;
        }

        public CommonTitleViewBuilder rightTextColor(int color) {
            applyRightTextColor(titleView, color);
            return this;
        }

        public CommonTitleViewBuilder leftText(String text) {
            applyLeftText(titleView, text);
            return this;
        }
    }

    /**
     * These static methods forward to the private setters, giving code outside the class a way to
     * set content on whichever instance is passed in.
     */
    public static void applyLeftText(CommonTitleView titleView, String text) {
        titleView.setLeftText(text);
    }

    public static void applyOnClick(CommonTitleView titleView, OnClickListener listener) {
        titleView.setOnClick(listener);
    }

    public static void applyCenterText(CommonTitleView titleView, String text) {
        titleView.setCenterText(text);
    }

    public static void applyLeftIcon(CommonTitleView titleView, int res) {
        titleView.setLeftIcon(res);
    }

    public static void applyRightIcon(CommonTitleView titleView, int res) {
        titleView.setRightIcon(res);
    }

    public static void applyRightText(CommonTitleView titleView, String text) {
        titleView.setRightText(text);
    }

    public static void applyRightTextColor(CommonTitleView titleView, int color) {
        titleView.setRightTextColor(color);
    }
}
