/*
 * A settings row inflated from layout_edit_user_info_item that shows a title, a subtitle and an
 * optional divider. The values come from styled attributes and can be changed later through the
 * setters.
 */
package com.ixrorel.wishare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;

public class EditUserInfoItemView extends FrameLayout {

    public String title;
    public String subTitle;

    /**
     * Defaults to true when the attribute is absent.
     */
    public boolean showDivider;

    public TextView titleView;
    public TextView subTitleView;

    /**
     * This constructor does not inflate the layout, so titleView and subTitleView stay null and
     * the setters must not be called on such an instance.
     */
    public EditUserInfoItemView(Context context) {
        super(context);
    }


    public EditUserInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initView because initView applies title, subTitle and
        // showDivider to the inflated views.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditUserInfoItemView);
        title = typedArray.getString(2);
        subTitle = typedArray.getString(1);
        showDivider = typedArray.getBoolean(0, true);
        typedArray.recycle();

        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_edit_user_info_item, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        View dividerView = findViewById(R.id.divider);
        titleView.setText(title);
        subTitleView.setText(subTitle);
        subTitleView.setText(subTitle);
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
    }

    /**
     * Updates both the stored value and the view, so getmSubTitle returns what is shown.
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        subTitleView.setText(subTitle);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public String getmSubTitle() {
        return subTitle;
    }
}
