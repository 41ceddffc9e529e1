/*
 * Builds one collapsible filter group whose options are buttons laid out three per row under a
 * header that carries a title and an arrow. setFilterBean creates one button per factor,
 * pre-selects those FilterManager already reports as selected, and wires the header to show or
 * hide the options. Taps change only the buttons' selected state: freely toggled for group type 1,
 * single choice for any other type. Nothing reaches FilterManager until applySelection copies the
 * selected buttons' factor ids into it, matching button i to factor i. resetSelection clears the
 * buttons but leaves FilterManager as it is.
 */
package com.ixrorel.wishare.widgets.filter;

import androidx.annotation.Nullable;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.Button;

import app.bean.Factor;
import app.bean.FactorGroup;

import app.ui.util.DimenUtils;

import manager.FilterManager;

/**
 * 首页筛选框-复选框（单选/多选）
 */
public class IndexFilterCheckboxWidget extends IndexFilterItemWidget implements View.OnClickListener {

    /**
     * Assigned in initView, which runs from the superclass constructor before this class's field
     * initializers. Giving this field an initializer would overwrite the icon reference after the
     * icon has already been added to the header.
     */
    public ImageView arrowIcon;

    public IndexFilterCheckboxWidget(Context context) {
        super(context);
    }

    public IndexFilterCheckboxWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFilterCheckboxWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        // The 9 by 6 dp icon is pinned to the header's end and centred vertically, on the opposite
        // side from the title.
        arrowIcon = new ImageView(getContext());
        arrowIcon.setImageResource(R.drawable.icon_arrow_open);
        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(
                (int) DimenUtils.dpToPx(context, 9),
                (int) DimenUtils.dpToPx(context, 6)
        );
        rightLayoutParams.gravity = Gravity.END| Gravity.CENTER_VERTICAL;
        header.addView(arrowIcon, rightLayoutParams);

        // Animates this widget's direct children, so hiding or showing the option container from
        // the header is animated.
        setLayoutTransition(new LayoutTransition());
    }

    @Override
    public boolean isMultiSelect() {
        // Returns true for every group; single versus multiple choice is decided in onClick from
        // the group type instead.
        return true;
    }

    @Override
    public void applySelection() {
        // Child index i maps to factor index i, which holds because setFilterBean adds one button
        // per factor in list order. Only select calls are made here, so a factor deselected in the
        // view is not unselected by this loop.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            if (tagContainer.getChildAt(i).isSelected()) {
                FilterManager.getInstance().select(filterBean.getFactorList().get(i).getFactorId());
            }
        }
    }

    @Override
    public void resetSelection() {
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            // Only the view state changes; selections already stored in FilterManager stay as they
            // are.
            tagContainer.getChildAt(i).setSelected(false);
        }
    }

    /**
     * The id is the factor's index in the group, and clicks are routed to this widget's onClick.
     */
    public final View createOptionView(int id, Factor item) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(item.getFactorName());
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.shape_index_filter_item);
        button.setTextColor(getResources().getColorStateList(R.color.selector_index_filter_item));
        button.setOnClickListener(this);

        // 如果存在已选项，则标记选中
        if (FilterManager.getInstance().isSelected(item.getFactorId())) {
            button.setSelected(true);
        }
        return button;
    }

    @Override
    public void onClick(View v) {
        // 多选模式下直接切换选中结果
        if (filterBean.getType() == 1) {
            v.setSelected(!v.isSelected());
        }
        // 单选模式下只保留当前点击项的选中状态
        else {
            // Tapping the option that is already selected clears it, so a single-choice group can
            // end with nothing selected.
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                // Otherwise every sibling is deselected and only the tapped view stays selected.
                // For example, tapping the third of five buttons leaves just index 2 selected.
                for (int i = 0; i < tagContainer.getChildCount(); i++) {
                    View child = tagContainer.getChildAt(i);
                    child.setSelected(child == v);
                }
            }
        }
    }

    @Override
    public void setFilterBean(FactorGroup filterBean) {
        this.filterBean = filterBean;
        title.setText(filterBean.getFactorName());
        // With no factors the method stops here, so no options are built, the closed state is not
        // applied and the header gets no click handler.
        if (filterBean.getFactorList() == null) return;

        int leftMargin = (int) DimenUtils.dpToPx(getContext(), 7),
                topMargin = (int) DimenUtils.dpToPx(getContext(), 12);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                itemWidth,
                itemHeight
        );

        for (int i = 0; i < filterBean.getFactorList().size(); i++) {
            Factor item = filterBean.getFactorList().get(i);
            // Index i lands in column i % 3. The first cell of each row gets no left margin and
            // the first three cells get no top margin. For example, index 4 gets 7dp on the left
            // and 12dp on top.
            containerLayoutParams.leftMargin = i % 3 == 0 ? 0 : leftMargin;
            containerLayoutParams.topMargin = i < 3 ? 0 : topMargin;

            View itemView = createOptionView(i, item);
            tagContainer.addView(itemView, containerLayoutParams);
        }

        // A rotation of 180 marks the collapsed state and 0 the expanded one; the header handler
        // below animates between the two.
        if (!filterBean.isOpen()) {
            tagContainer.setVisibility(GONE);
            arrowIcon.setRotation(180);
        }

        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the container's visibility is consulted, so each animation starts from the
                // angle that matches the current state and runs for 250 ms.
                if (tagContainer.getVisibility() == VISIBLE) {
                    tagContainer.setVisibility(GONE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(arrowIcon, "rotation", 0F, 180F);
                    animator.setDuration(250);
                    animator.start();
                } else {
                    tagContainer.setVisibility(VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(arrowIcon, "rotation", 180F, 0F);
                    animator.setDuration(250);
                    animator.start();
                }
            }
        });
    }
}
