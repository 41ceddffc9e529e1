/*
 * Header for a celebrity's home page. It inflates a layout anchored to the bottom of this
 * FrameLayout with 15 dp side margins and fills it from a CelebrityDetailedBean. setBean shows the
 * name, introduction and tips only when they are non-empty, rebuilds the comma-separated tags as
 * bordered chips in a FlexboxLayout, and picks the samples button text from the bean's sex field.
 * Taps on that button go to the CelebrityHeaderListener given by setActionListener.
 */
package com.ixrorel.wishare.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.google.android.flexbox.FlexboxLayout;

import app.ui.util.DimenUtils;

public class CelebrityHomeHeaderWidget extends FrameLayout {

    public TextView introductionView;
    public TextView nameView;
    public TextView tipsView;
    public TextView samplesButton;
    public FlexboxLayout tagsLayout;
    public CelebrityHeaderListener headerListener;

    public CelebrityHomeHeaderWidget(Context context) {
        super(context);
        initViews(context);
    }

    public CelebrityHomeHeaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CelebrityHomeHeaderWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {

        // Inflated without a parent, so the bottom-gravity, full-width params below decide its
        // placement.
        View root = View.inflate(context, R.layout.widget_celebrity_home_header, null);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = layoutParams.rightMargin = (int) DimenUtils.dpToPx(context, 15);
        addView(root, layoutParams);

        nameView = root.findViewById(R.id.tv_name);
        tagsLayout = root.findViewById(R.id.flex_layout);
        introductionView = root.findViewById(R.id.tv_introduction);
        tipsView = root.findViewById(R.id.tv_tips);
        samplesButton = root.findViewById(R.id.btn_show_samples);

        samplesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setActionListener must run before the button can
                // be tapped.
                headerListener.onSamplesClick();
            }
        });
    }

    public void setBean(CelebrityDetailedBean bean) {

        // 名字
        if (!TextUtils.isEmpty(bean.getName())) {
            nameView.setText(bean.getName());
            nameView.setVisibility(VISIBLE);
        } else {
            nameView.setVisibility(GONE);
        }
        // 标签
        String[] tags = null;
        if (!TextUtils.isEmpty(bean.getTags())) {
            // split drops trailing empty pieces: "a,b" gives two chips, while ",," gives an empty
            // array, and the length check below then hides the tag row.
            tags = bean.getTags().split(",");
        }
        // Old chips are removed first, so binding a new bean replaces them rather than appending.
        tagsLayout.removeAllViews();
        if (tags != null && tags.length > 0) {
            tagsLayout.setVisibility(VISIBLE);
            addTags(tags);
        } else {
            tagsLayout.setVisibility(GONE);
        }
        // 描述
        if (!TextUtils.isEmpty(bean.getIntroduction())) {
            introductionView.setText(bean.getIntroduction());
            introductionView.setVisibility(VISIBLE);
        } else {
            introductionView.setVisibility(GONE);
        }
        // 提示
        if (!TextUtils.isEmpty(bean.getProductCycleString())) {
            tipsView.setText(bean.getProductCycleString());
            tipsView.setVisibility(VISIBLE);
        } else {
            tipsView.setVisibility(GONE);
        }
        // 样件展示标题
        switch (bean.getSex()) {
            case 0:
                samplesButton.setText(R.string.btn_its_videos);
                break;
            case 1:
                samplesButton.setText("他送出的WishR");
                break;
            case 2:
                samplesButton.setText("她送出的WishR");
                break;
        }
    }

    public void setActionListener(CelebrityHeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public final void addTags(String[] tags) {

        // Chips get 5 dp of padding left and right and 1 dp below the text, plus 3 dp margins on
        // every side to separate neighbours.
        int padding = (int) DimenUtils.dpToPx(getContext(), 5);
        int bottom = (int) DimenUtils.dpToPx(getContext(), 1);
        int margin = (int) DimenUtils.dpToPx(getContext(), 3);
        // Each tag becomes its own white 13 sp TextView, added in array order.
        for (String tag : tags) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(13);
            textView.setTextColor(Color.WHITE);
            textView.setText(tag);
            textView.setPadding(padding, 0, padding, bottom);
            textView.setBackgroundResource(R.drawable.shape_stroke_tag);
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.leftMargin = layoutParams.rightMargin = margin;
            layoutParams.topMargin = layoutParams.bottomMargin = margin;
            tagsLayout.addView(textView, layoutParams);
        }
    }

    public void setSamplesVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the button frees its space when hidden.
        samplesButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 监听器
     */
    public interface CelebrityHeaderListener {

        void onSamplesClick();
    }
}
