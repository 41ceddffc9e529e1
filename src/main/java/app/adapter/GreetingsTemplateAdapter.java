/*
 * Shows greeting templates as rows of text, each with a use button. A tap on that button is passed
 * to the base adapter's item-click dispatch together with this row's holder.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.TextContent;

import com.ixrorel.wishare.R;

import java.util.List;

import ui.base.LoadMoreAdapter;

/**
 * 祝福语模版适配器
 */
public class GreetingsTemplateAdapter extends LoadMoreAdapter<TextContent, GreetingsTemplateAdapter.TemplateViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root params, so full width and content
        // height are set by hand below.
        View view = View.inflate(parent.getContext(), R.layout.item_greetings_template, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(layoutParams);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(@NonNull TemplateViewHolder holder, int listPosition, int adapterPosition, @NonNull List<Object> payloads) {
        TextContent textContent = getItem(adapterPosition);
        // A row with no item at this position is left unchanged.
        if (textContent == null) {
            return;
        }
        holder.contentText.setText(textContent.getContent());
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            // Only the use button gets a click handler; the row itself has none.
            itemView.findViewById(R.id.btn_use).setOnClickListener(this::onUseClick);
        }

        private void onUseClick(View view) {
            // Id 0 marks the use button, which is the only click this holder reports.
            dispatchItemClick(0, this, view);
        }
    }
}
