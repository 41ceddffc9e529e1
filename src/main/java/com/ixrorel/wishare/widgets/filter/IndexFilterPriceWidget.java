/*
 * Builds the price filter group: a row of minimum and maximum number inputs above a grid of preset
 * ranges parsed from the group's factor names. The inputs hold the value. Choosing a preset writes
 * its bounds into them, and any text change clears every preset's highlight. applySelection parses
 * both inputs and stores them as FilterManager's price range, with 0 standing for an empty or
 * unreadable bound. setFilterBean pre-fills the inputs and highlights the preset that equals the
 * stored range.
 */
package com.ixrorel.wishare.widgets.filter;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;

import java.lang.reflect.Field;

import app.bean.Factor;
import app.bean.FactorGroup;

import app.ui.util.ScreenUtils;
import app.ui.util.DimenUtils;

import app.data.NumberFormatter;

import manager.FilterManager;

/**
 * 首页筛选框-预设价格
 */
public class IndexFilterPriceWidget extends IndexFilterItemWidget {


    public EditText minInput, maxInput;

    public IndexFilterPriceWidget(Context context) {
        super(context);
    }

    public IndexFilterPriceWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFilterPriceWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        int screenWidth = ScreenUtils.getDisplayMetrics(context).widthPixels;

        float sidePadding = getResources().getDimension(R.dimen.filter_side_nothingness);

        // This local width shadows the field and sizes the two inputs; the 28dp is the 8dp dash
        // plus its two 10dp margins. For example, at 1080px with 48px side padding and density 3,
        // (1080 - 120 - 84) >> 1 gives 438px for each input.
        int itemWidth = (screenWidth
                - (int) (sidePadding + DimenUtils.dpToPx(context, 24)) - (int) DimenUtils.dpToPx(context, 28)) >> 1;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rowLayoutParams = new LayoutParams(itemWidth, itemHeight);
        minInput = createPriceInput("最低价", EditorInfo.IME_ACTION_NEXT);
        layout.addView(minInput, rowLayoutParams);

        View centerLine = new View(context);
        centerLine.setBackgroundColor(Color.WHITE);
        LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                (int) DimenUtils.dpToPx(context, 8),
                (int) DimenUtils.dpToPx(context, 1));
        // Half the row height puts the 1dp dash at about the vertical middle of the inputs.
        lineLayoutParams.topMargin = itemHeight >> 1;
        lineLayoutParams.leftMargin = lineLayoutParams.rightMargin = (int) DimenUtils.dpToPx(context, 10);
        layout.addView(centerLine, lineLayoutParams);

        maxInput = createPriceInput("最高价", EditorInfo.IME_ACTION_DONE);
        layout.addView(maxInput, rowLayoutParams);

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.topMargin = (int) DimenUtils.dpToPx(context, 12);
        // Index 1 places this row between the header and the option container created by the base
        // class.
        addView(layout, 1, layoutParams);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs for typing and for programmatic setText alike, including the setText calls
                // made by presets, resetSelection and setFilterBean.
                int childCount = tagContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    tagContainer.getChildAt(i).setSelected(false);
                }
            }
        };
        minInput.addTextChangedListener(watcher);
        maxInput.addTextChangedListener(watcher);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public void applySelection() {
        // Each bound falls back to 0 when its text is empty, not numeric or too large for an int,
        // because Integer.valueOf throws and the exception is ignored. For example, an empty
        // minimum with a maximum of 300 stores 0 and 300.
        int minPrice = 0, maxPrice = 0;
        try {
            minPrice = Integer.valueOf(minInput.getText().toString().trim());
        } catch (Exception ignored) {
        }
        try {
            maxPrice = Integer.valueOf(maxInput.getText().toString().trim());
        } catch (Exception ignored) {
        }
        FilterManager.getInstance().setPriceRange(minPrice, maxPrice);
    }

    @Override
    public void resetSelection() {
        // Clearing the text also fires the watcher, which deselects every preset.
        minInput.clearFocus();
        maxInput.clearFocus();
        minInput.setText("");
        maxInput.setText("");
    }

    public final EditText createPriceInput(String hint, int imeOptions) {
        EditText editText = new EditText(getContext());
        editText.setBackgroundResource(R.drawable.shape_index_filter_item);
        editText.setGravity(Gravity.CENTER);
        editText.setHint(hint);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setMaxLines(1);
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(getResources().getColor(R.color.color_white_50));
        try {
            // Sets TextView's private cursor drawable field by reflection to the color_white_50
            // resource. If the field is missing or inaccessible, the exception is swallowed and
            // the default cursor stays.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, R.color.color_white_50);
        } catch (Exception ignored) {
        }
        editText.setTextSize(13);
        editText.setImeOptions(imeOptions);
        return editText;
    }

    public final View createPresetOption(int id, Factor item, int minPrice, int maxPrice) {
        // 解析当前价格区间
        String[] split = item.getFactorName().split("-");
        // A name such as 100-200 gives 100 and 200. Both 500 and 500- give 500 and 0, because
        // String.split drops trailing empty parts. -300 gives 0 and 300, and any part that cannot
        // be parsed becomes 0.
        int minPriceItem = 0;
        int maxPriceItem = 0;
        try {
            if (split.length > 0)
                minPriceItem = Integer.valueOf(split[0].trim());
        } catch (Exception ignored) {
        }
        try {
            if (split.length > 1)
                maxPriceItem = Integer.valueOf(split[1].trim());
        } catch (Exception ignored) {
        }

        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(NumberFormatter.formatRange(minPriceItem, maxPriceItem));
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.shape_index_filter_item);
        button.setTextColor(getResources().getColorStateList(R.color.selector_index_filter_item));
        // The listener keeps the parsed bounds rather than the label, so a click writes numbers
        // into the inputs.
        button.setOnClickListener(new PresetPriceListener(minPriceItem, maxPriceItem));

        // 如果存在已选项，则标记选中
        if (minPrice == minPriceItem && maxPrice == maxPriceItem) {
            button.setSelected(true);
        }

        return button;
    }

    @Override
    public void setFilterBean(FactorGroup filterBean) {
        this.filterBean = filterBean;
        title.setText(filterBean.getFactorName());
        // With no factor list the method returns before the inputs are filled, so the stored price
        // is not shown.
        if (filterBean.getFactorList() == null) return;

        // 显示当前选择的价格
        int[] rangPrice = FilterManager.getInstance().getPriceRange();
        int minPrice = rangPrice[0], maxPrice = FilterManager.instance.getPriceRange()[1];
        // Only positive bounds are written, so a bound of 0 leaves the field empty with its hint
        // showing. This runs before any preset is added, so the watcher it fires has nothing to
        // clear.
        if (minPrice > 0) {
            minInput.setText(String.valueOf(minPrice));
        }
        if (maxPrice > 0) {
            maxInput.setText(String.valueOf(maxPrice));
        }

        int leftMargin = (int) DimenUtils.dpToPx(getContext(), 7),
                topMargin = (int) DimenUtils.dpToPx(getContext(), 12);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                itemWidth,
                itemHeight
        );
        containerLayoutParams.topMargin = (int) DimenUtils.dpToPx(getContext(), 10);

        for (int i = 0; i < filterBean.getFactorList().size(); ++i) {
            Factor item = filterBean.getFactorList().get(i);
            // Uses the same three-per-row grid as the checkbox widget: an index with i % 3 == 0
            // starts a row with no left margin, and the first three presets get no top margin.
            containerLayoutParams.leftMargin = i % 3 == 0 ? 0 : leftMargin;
            containerLayoutParams.topMargin = i < 3 ? 0 : topMargin;

            // Each preset is highlighted when its parsed bounds equal the stored range. For
            // example, a stored range of 100 and 200 selects the 100-200 preset.
            View button = createPresetOption(i, item, minPrice, maxPrice);
            tagContainer.addView(button, containerLayoutParams);
        }
    }

    /**
     * Holds one preset's bounds; 0 on either side means that bound is open and is shown as an
     * empty input.
     */
    public class PresetPriceListener implements OnClickListener {

        public int minPrice, maxPrice;

        public PresetPriceListener(int minPrice, int maxPrice) {
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
        }

        @Override
        public void onClick(View v) {
            // Setting the text fires the watcher, which clears every preset including v, so v must
            // be selected only after both inputs are written.
            if (minPrice != 0) minInput.setText(String.valueOf(minPrice));
            else minInput.setText("");
            if (maxPrice != 0) maxInput.setText(String.valueOf(maxPrice));
            else maxInput.setText("");

            // The loop skips v and the next line selects it, so tapping a preset that is already
            // selected keeps it selected instead of toggling it off.
            int childCount = tagContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = tagContainer.getChildAt(i);
                if (child != v) {
                    child.setSelected(false);
                }
            }
            v.setSelected(true);
        }
    }
}
