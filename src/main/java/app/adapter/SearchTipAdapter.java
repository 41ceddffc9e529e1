/*
 * Shows search suggestions as bold, single-line text rows with a leading icon, coloring every
 * occurrence of the current keyword inside each suggestion. The keyword is adapter state set
 * through setKeyword and read on each bind. After it changes, rows show the new highlight only
 * once they are bound again.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.util.DimenUtils;
import ui.base.LoadMoreAdapter;

public class SearchTipAdapter extends LoadMoreAdapter<String, SearchTipAdapter.SearchTipViewHolder> {
    public String keyword;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        Drawable drawable = parent.getResources().getDrawable(R.drawable.icon_search_tip);
        // setCompoundDrawables draws with the drawable's current bounds. Setting them to its
        // minimum size gives the icon a real size, unlike the empty default bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        TextView textView = new TextView(parent.getContext());
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        textView.setTextColor(parent.getResources().getColor(R.color.color_white));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding((int) DimenUtils.dpToPx(parent.getContext(), 12));
        // RecyclerView.LayoutParams is used so the 10dp left margin applies; the text sits 12dp
        // from the icon.
        ViewGroup.MarginLayoutParams marginLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = (int) DimenUtils.dpToPx(parent.getContext(), 10);
        textView.setLayoutParams(marginLayoutParams);
        return new SearchTipViewHolder(textView);
    }

    /**
     * Matching runs on lowercased copies, but spans go onto the original text at the same offsets.
     * Example: original "Apple Pie" with keyword "PIE" gives "apple pie", a match from 6 to 9, and
     * a span over "Pie" in the original.
     */
    public final SpannableString highlightText(int color, String original, String keyword) {
        String lowerOriginal = original.toLowerCase();
        keyword = keyword.toLowerCase();

        // match the keyword literally, case-insensitively
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(lowerOriginal);

        SpannableString spannableString = new SpannableString(original);
        // Each non-overlapping match gets its own span, so "banana" with keyword "an" is colored
        // in two places.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }


    @Override
    public void onBindDataViewHolder(@NonNull SearchTipViewHolder holder, int position, int relativePosition, @NonNull List<Object> payloads) {
        // The local keyword holds the suggestion text, while this.keyword is the search term to
        // highlight. That field must be set to a non-null value before rows bind, since
        // highlightText lowercases it.
        String keyword = getItem(relativePosition);
        if (keyword == null) {
            return;
        }
        holder.label.setText(highlightText(Color.parseColor("#FFFFE1AF"), keyword, this.keyword));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class SearchTipViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public SearchTipViewHolder(@NonNull View itemView) {
            super(itemView);
            label = (TextView) itemView;
            label.setOnClickListener(this::onButtonClick);
        }

        private void onButtonClick(View v) {
            // The label is passed as the clicked view; it is the same view as the holder's
            // itemView.
            dispatchItemClick(0, SearchTipViewHolder.this, label);
        }
    }
}
