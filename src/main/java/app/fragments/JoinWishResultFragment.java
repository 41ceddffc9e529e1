/*
 * Shows the fixed fragment_join_wish_r_result layout and nothing else: every AppFragment hook is
 * empty, so it finds no views, loads no data and sets no listeners, and onCreate only calls the
 * superclass.
 */
package app.fragments;

import androidx.annotation.NonNull;

import android.os.Bundle;
import android.view.View;

import com.ixrorel.wishare.R;

import ui.base.AppFragment;

public class JoinWishResultFragment extends AppFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_join_wish_r_result;
    }

    @Override
    public void initView(@NonNull View view) {

    }

    @Override
    public void setupViews(@NonNull View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onRequestData(boolean first) {

    }

    @Override
    public void setListeners(@NonNull View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
