/*
 * Supplies the footer rows for the load-more adapter base: a loading row and a no-more row, each
 * inflated from this library's layouts.
 */
package ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.library.library.R;

public abstract class LoadMoreAdapter<M, VH extends RecyclerView.ViewHolder> extends app.decoration.LoadMoreAdapter<M, VH> {
    @Override
    public View createLoadingView(ViewGroup parent) {
        // With a null root, inflate ignores attachToRoot and returns the inflated view without
        // layout params. That is why full-width, wrap-height RecyclerView params are set
        // explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_loading, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public View createNoMoreView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_more, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
