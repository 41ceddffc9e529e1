/*
 * Shows the image from the "url" extra in a zoomable view and closes itself when that extra is
 * missing or empty. Shared-element transitions are set on the window before super.onCreate,
 * scaling the image from CENTER_CROP to FIT_CENTER on enter and back on return. A tap on the image
 * goes back.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.ZoomableView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;

/**
 * 图片详情
 */
public class ImageDetailActivity extends BaseActivity
        implements View.OnClickListener {
    public String imageUrl;
    public ZoomableView zoomView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_detail;
    }

    @Override
    public void initView() {
        zoomView = findViewById(R.id.iv_detail);
    }

    @Override
    public boolean parseIntent() {
        imageUrl = getIntent().getStringExtra("url");
        // A missing or empty URL finishes the screen, and returning false reports that the intent
        // was unusable.
        if (TextUtils.isEmpty(imageUrl)) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void setupViews() {
        zoomView.setImageURI(imageUrl);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        zoomView.setOnClickListener(this::exitIfAlive);
    }

    private void exitIfAlive() {
        // The isDestroyed check keeps onBackPressed from running on a screen that is already
        // destroyed.
        if (!isDestroyed()) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Enter and return transitions are set as mirror pairs, so the image leaves with the same
        // scale change reversed.
        getWindow().setSharedElementEnterTransition(
                DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_CENTER)
        );
        getWindow().setSharedElementReturnTransition(
                DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.CENTER_CROP, null, null)
        );
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
