/*
 * Shows activity_person_layout and closes when btn_back is clicked; all setup hooks are left
 * empty.
 */
package com.ixrorel.wishare.activities;

import android.view.View;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;

public class PersonActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_layout;
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean shouldDelayInit() {
        return true;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
