/*
 * A tile with an icon, a label and a count badge, inflated from layout_person_order_item and set
 * up from styled attributes.
 */
package com.ixrorel.wishare.view;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.wishare.R;

public class PersonOrderItemView extends ConstraintLayout {

    public ImageView iconView;
    public TextView bottomTextView;
    public TextView orderNumberView;

    public String itemText;
    public int iconRes;

    /**
     * This constructor skips inflation, so the view fields stay null and setTextRedNumber must not
     * be called on such an instance.
     */
    public PersonOrderItemView(Context context) {
        super(context);
    }

    public PersonOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PersonOrderItemView);

        itemText = ta.getString(2);
        // Falls back to iv_person_item_feedback when no icon resource is given.
        iconRes = ta.getResourceId(0, R.drawable.iv_person_item_feedback);

        ta.recycle();

        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_person_order_item, this);
        iconView = (ImageView) findViewById(R.id.iv_top_icon);
        bottomTextView = (TextView) findViewById(R.id.tv_bottom_text);
        orderNumberView = (TextView) findViewById(R.id.tv_order_number);
        iconView.setImageResource(iconRes);
        bottomTextView.setText(itemText);
    }

    /**
     * Null leaves the badge as it was. Zero or a negative number hides it with INVISIBLE, so it
     * keeps its space. Values from 1 to 99 show as they are and anything larger shows "99+", e.g.
     * 150 becomes "99+".
     */
    public void setTextRedNumber(@Nullable Integer number) {
        if (number == null) {
            return;
        }
        if (number > 0) {
            orderNumberView.setVisibility(VISIBLE);
            orderNumberView.setText(number > 99 ? "99+" : String.valueOf(number));
        } else {
            orderNumberView.setVisibility(INVISIBLE);
        }
    }
}
