/*
 * Runs a two-step join flow in layout_container: setupViews shows a JoinWishFragment, and its
 * success callback swaps in a JoinWishResultFragment with a fade. The back button closes the
 * activity.
 */
package com.ixrorel.wishare.activities;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.fragments.JoinWishFragment;
import app.fragments.JoinWishResultFragment;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;

public class JoinWishRActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_wish_r;
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void setupViews() {
        JoinWishFragment joinWishFragment = new JoinWishFragment();
        // The fragment reports a successful submit through this callback, which triggers the
        // switch to the result screen.
        joinWishFragment.callback = new JoinWishFragment.SubmitCallback() {
            @Override
            public void onSuccess() {
                showNextFragment();
            }
        };
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, joinWishFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    public void showNextFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Custom animations must be set before replace for this transaction to fade.
        transaction.setCustomAnimations(R.anim.in_alpha, R.anim.out_alpha);
        transaction.replace(R.id.layout_container, new JoinWishResultFragment());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }

}
