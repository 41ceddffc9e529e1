/*
 * Inflates a settings row with a title, subtitle, divider, arrow and switch, configured from XML
 * attributes or setters. The attribute constructor reads the fields before initView, which copies
 * them into the views and shows or hides the extras. Setters keep each field and its view in sync,
 * and switch calls go to the inflated switch.
 */
package com.ixrorel.wishare.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixrorel.library.library.R;

public class LocalConfigItemView extends FrameLayout {
    public String title;
    public String content;

    /**
     * Assigned in initView; the setters below need them non-null, which holds once either
     * constructor returns.
     */
    public TextView titleView;
    public TextView subTitleView;

    public boolean showDivider;
    public boolean showArrow;
    public boolean showSwitch;

    public Switch switchView;
    public LocalConfigItemView(Context context) {
        // Without attributes every field keeps its Java default, so the title and subtitle are
        // null and divider, arrow and switch are all hidden.
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflating with this as parent attaches the layout's children directly under this
        // FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_item_local_config, this);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        switchView = findViewById(R.id.view_switch);
        titleView.setText(title);
        subTitleView.setText(content);
        subTitleView.setText(content);
        findViewById(R.id.divider).setVisibility(showDivider ? VISIBLE : GONE);
        findViewById(R.id.icon_enter_arrow).setVisibility(showArrow ? VISIBLE : GONE);
        findViewById(R.id.view_switch).setVisibility(showSwitch ? VISIBLE : GONE);
    }

    public void setContent(String content) {
        this.content = content;
        subTitleView.setText(content);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public LocalConfigItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LocalConfigItemView);
        title = ta.getString(R.styleable.LocalConfigItemView_config_item_title);
        content = ta.getString(R.styleable.LocalConfigItemView_config_item_content);
        // From XML, divider and arrow default to shown and the switch to hidden. These reads must
        // happen before initView, which reads the fields.
        showDivider = ta.getBoolean(R.styleable.LocalConfigItemView_config_item_show_divider, true);
        showArrow = ta.getBoolean(R.styleable.LocalConfigItemView_config_item_show_arrow, true);
        showSwitch = ta.getBoolean(R.styleable.LocalConfigItemView_config_item_show_switch, false);
        ta.recycle();
        initView(context);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setOnChecked(boolean checked) {
        // The switch notifies any listener set through setOnCheckedChangeListener when this
        // changes its checked state.
        switchView.setChecked(checked);
    }
}
