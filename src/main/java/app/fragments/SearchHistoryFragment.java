/*
 * Shows recent search terms as clickable tags in a flex layout and keeps them as a JSON string
 * array in AppPrefs. setupViews loads the list, onResume rebuilds the tags, and addHistory puts a
 * new term first and saves. The clear button empties the views, the list and the stored copy at
 * once. A tag click hands its text to the OnTagClickListener set by the host.
 */
package app.fragments;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.prefs.AppPrefs;
import app.ui.util.DimenUtils;

import com.ixrorel.wishare.R;
import com.google.android.flexbox.FlexboxLayout;

import json.GsonHolder;

import java.util.List;

import com.google.gson.reflect.TypeToken;

import ui.base.AppFragment;

public class SearchHistoryFragment extends AppFragment {
    public static final String SEARCH_HISTORY_KEY = "search_persion_history";
    public FrameLayout historyLayout;
    public TextView clearButton;
    public FlexboxLayout tagLayout;
    public List<String> historyList;
    public OnTagClickListener listener;

    /**
     * Relies on every tag view being a TextView made by createTagView; clicks are dropped when no
     * listener is set.
     */
    private void onTagClick(View v) {
        TextView tagView = (TextView) v;
        if (listener != null) {
            listener.onTagClicked(tagView.getText().toString());
        }
    }

    private void onClearClick(View v) {
        // Clearing the views, the list and the stored copy together keeps all three in step.
        tagLayout.removeAllViews();
        historyList.clear();
        historyLayout.setVisibility(View.GONE);
        saveHistory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_star_his;
    }

    @Override
    public void initView(@NonNull View contentView) {
        historyLayout = contentView.findViewById(R.id.layout_search_history);
        clearButton = contentView.findViewById(R.id.btn_clear);
        tagLayout = contentView.findViewById(R.id.flex_layout);
    }

    @Override
    public void setupViews(@NonNull View contentView) {
        Class rawType = new TypeToken<List<String>>() {
        }.getRawType();
        // With nothing stored, the default "[]" gives an empty list, so historyList is non-null
        // once setupViews has run; addHistory and refreshTags depend on that.
        historyList = (List<String>) GsonHolder.getGson().fromJson(
                AppPrefs.getInstance().getString(
                        SEARCH_HISTORY_KEY,
                        "[]"
                ),
                rawType
        );
        // The section is hidden here only when empty; addHistory shows it again.
        if (historyList.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListeners(@NonNull View contentView) {
        clearButton.setOnClickListener(view -> onClearClick(view));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {

    }

    public final View createTagView(String str) {
        int paddingH = (int) DimenUtils.dpToPx(context, 12);
        int paddingV1 = (int) DimenUtils.dpToPx(context, 4);
        int paddingV2 = (int) DimenUtils.dpToPx(context, 4);

        TextView textView = new TextView(context);
        textView.setText(str);
        textView.setTextSize(15f);
        textView.setPadding(
                paddingH,
                paddingV1,
                paddingH,
                paddingV2
        );
        textView.setTextColor(getResources().getColor(R.color.color_white_50));
        textView.setBackgroundResource(R.drawable.shape_bg_tag_r21_gray);
        textView.setOnClickListener(view -> onTagClick(view));

        return textView;
    }

    public void addHistory(String str) {
        // Duplicates are ignored, so a term searched again keeps its old position rather than
        // moving to the front.
        if (historyList.contains(str)) {
            return;
        }

        int size = 10;

        historyList.add(0, str);
        // Adding to a list that already holds nine entries makes ten, and index 9, the oldest, is
        // dropped, so the list stays at nine.
        if (historyList.size() == size) {
            historyList.remove(size - 1);
        }
        saveHistory();
        // Tags are rebuilt from scratch rather than by inserting one view, so their order matches
        // historyList.
        refreshTags();
        historyLayout.setVisibility(View.VISIBLE);
    }

    public final void refreshTags() {
        tagLayout.removeAllViews();
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = layoutParams.rightMargin = (int) DimenUtils.dpToPx(context, 4);
        layoutParams.bottomMargin = layoutParams.rightMargin = (int) DimenUtils.dpToPx(context, 16);
        for (String str :
                historyList) {
            tagLayout.addView(createTagView(str), layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags are rebuilt on every resume from historyList, which setupViews filled earlier.
        refreshTags();
    }

    public final void saveHistory() {
        // The whole list is rewritten as JSON on every change.
        AppPrefs.getInstance().putString2(
                SEARCH_HISTORY_KEY,
                GsonHolder.getGson().toJson(historyList)
        );
    }

    public void setOnTagClickListener(OnTagClickListener listener){
        this.listener = listener;
    }

    public interface OnTagClickListener {
        void onTagClicked(String str);
    }
}
