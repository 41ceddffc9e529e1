/*
 * Builds a settings row by inflating a fixed layout and filling its icon, title, subtitle, arrow
 * and bottom view from styled attributes read in the attribute constructor. initViews copies those
 * fields into the views, so it must run after they are set. The setters then change the inflated
 * views directly, which requires initViews to have run first.
 */
package com.ixrorel.wishare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.wishare.R;

public class CommonSettingItemView extends FrameLayout {

    public int iconResId;
    public boolean arrowVisible;
    public boolean bottomVisible;
    public String title;
    public String subTitle;

    public ImageView redPointView;
    public TextView titleView;           //标题
    public TextView subTitleView;        //次标题


    public CommonSettingItemView(Context context) {
        super(context);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_common_setting_item, this);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        ImageView iconView = findViewById(R.id.iv_icon);
        ImageView arrowView = findViewById(R.id.iv_arrow);
        redPointView = findViewById(R.id.iv_message_red);
        // Hidden arrow and bottom views use INVISIBLE, so they keep their space in the row.
        findViewById(R.id.bottom_view).setVisibility(bottomVisible ? VISIBLE : INVISIBLE);
        arrowView.setVisibility(arrowVisible ? VISIBLE : INVISIBLE);
        iconView.setImageResource(iconResId);
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }

    /**
     * Keeps the title field in step with the shown text; titleView must already exist from
     * initViews.
     */
    public void setTitle(String titleText) {
        title = titleText;
        titleView.setText(titleText);
    }

    public CommonSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 4 is the title, 3 the subtitle, 0 the icon (defaulting to
        // the feedback drawable), and 1 and 2 the arrow and bottom visibility, both visible unless
        // set false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSettingItemView);
        title = typedArray.getString(4);
        subTitle = typedArray.getString(3);
        iconResId = typedArray.getResourceId(0, R.drawable.iv_person_item_feedback);
        arrowVisible = typedArray.getBoolean(1, true);
        bottomVisible = typedArray.getBoolean(2, true);
        typedArray.recycle();
        initViews();
    }


    /**
     * 设置红点是否显示
     *
     * @param isShow 红点是否显示
     */
    public void setRedPointShow(boolean isShow) {
        redPointView.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置subTitle的内容
     *
     * @param subTitleText 显示内容
     */
    public void setSubTitle(String subTitleText) {
        // Only the shown text changes; the subTitle field keeps the value read from the
        // attributes.
        subTitleView.setText(subTitleText);
    }
}
