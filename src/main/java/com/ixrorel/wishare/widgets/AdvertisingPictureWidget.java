/*
 * Shows a full-bleed splash picture above a bottom logo band, with a skip button in the top-end
 * corner that counts down. Views are built and positioned in code with a ConstraintSet; setFile
 * then loads the image, and setShowDuration starts a one-second ticker on the main thread. Each
 * tick rewrites the button label. When the count reaches zero, the ticker is disposed and the
 * listener's onSkip runs, the same call the skip button makes. Tapping anywhere else reports the
 * inherited action string, and ON_DESTROY disposes the ticker.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.Button;
import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.drawee.drawable.ScalingUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.ui.util.DimenUtils;

public class AdvertisingPictureWidget extends AdvertisingWidget {

    public SimpleDraweeView coverView;
    public Button jumpButton;
    /**
     * Display time in milliseconds; onCountdownTick uses only the whole seconds of it.
     */
    public long showDuration;

    /**
     * Holds the countdown subscription so that both the zero tick and ON_DESTROY can stop it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public AdvertisingPictureWidget(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public AdvertisingPictureWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdvertisingPictureWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {

        // 封面
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                .newInstance(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        // Fresco view whose hierarchy above center-crops the image, so it fills its area without
        // distortion.
        coverView = new SimpleDraweeView(context);
        coverView.setId(R.id.iv_cover);
        coverView.setHierarchy(hierarchy);
        coverView.setVisibility(GONE);
        addView(coverView);
        // 跳过
        jumpButton = new Button(context);
        jumpButton.setId(R.id.btn_jump);
        jumpButton.setTextColor(Color.WHITE);
        jumpButton.setBackgroundResource(R.drawable.btn_jump_advertising_video);
        jumpButton.setTextSize(13);
        jumpButton.setText("跳过");
        jumpButton.setGravity(Gravity.CENTER);
        jumpButton.setOnClickListener(this::onJumpClick);
        jumpButton.setVisibility(GONE);
        addView(jumpButton);
        // logo
        ImageView logoImageView = new ImageView(context);
        logoImageView.setId(R.id.iv_logo);
        logoImageView.setImageResource(R.drawable.iv_logo_splash_picture);
        logoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        logoImageView.setVisibility(GONE);
        addView(logoImageView);

        // 边: 3 上, 4 下, 6 起始, 7 结束; 0 为父布局
        ConstraintSet constraintSet = new ConstraintSet();
        // 封面
        constraintSet.constrainWidth(R.id.iv_cover, 0);
        // Width and height 0 mean MATCH_CONSTRAINT, so the cover's size comes from its
        // connections: parent start, top and end, with the logo's top edge as its bottom.
        constraintSet.constrainHeight(R.id.iv_cover, 0);
        constraintSet.connect(R.id.iv_cover, 6, 0, 6, 0);
        constraintSet.connect(R.id.iv_cover, 3, 0, 3, 0);
        constraintSet.connect(R.id.iv_cover, 7, 0, 7, 0);
        constraintSet.connect(R.id.iv_cover, 4, R.id.iv_logo, 3, 0);
        constraintSet.setVisibility(R.id.iv_cover, 1);
        // 跳过
        constraintSet.constrainWidth(R.id.btn_jump, (int) DimenUtils.dpToPx(context, 66));
        constraintSet.constrainHeight(R.id.btn_jump, (int) DimenUtils.dpToPx(context, 30));
        // The skip button is fixed at 66×30 dp, 35 dp below the top and 26 dp in from the end
        // edge.
        constraintSet.connect(R.id.btn_jump, 3, 0, 3, (int) DimenUtils.dpToPx(context, 35));
        constraintSet.connect(R.id.btn_jump, 7, 0, 7, (int) DimenUtils.dpToPx(context, 26));
        constraintSet.setVisibility(R.id.btn_jump, 1);
        // logo
        constraintSet.constrainWidth(R.id.iv_logo, 0);
        constraintSet.constrainHeight(R.id.iv_logo, 0);
        constraintSet.connect(R.id.iv_logo, 6, 0, 6, 0);
        constraintSet.connect(R.id.iv_logo, 7, 0, 7, 0);
        constraintSet.connect(R.id.iv_logo, 4, 0, 4, 0);
        // The logo spans the full width and takes its height from the 1125:390 ratio; on a 1080 px
        // wide screen that is 1080 × 390 / 1125 ≈ 374 px, and the cover fills whatever height
        // remains above it.
        constraintSet.setDimensionRatio(R.id.iv_logo, "1125:390");
        constraintSet.setVisibility(R.id.iv_logo, 1);
        // applyTo writes these constraints, and the visibility recorded for each id, onto the
        // children added above.
        constraintSet.applyTo(this);

        // A tap on the widget itself reports the action; the skip button has its own listener, so
        // its taps do not reach here.
        setOnClickListener(this::onCoverClick);
    }

    @Override
    public void setFile(File file) {
        // Fresco loads the local file asynchronously through the cover's hierarchy.
        coverView.setImageURI(Uri.fromFile(file));
    }

    @Override
    public void setShowDuration(long duration) {
        this.showDuration = duration;
        // interval(0, 1, SECONDS) emits 0 at once and then 1, 2, … each second; observeOn moves
        // the ticks to the main thread so the label can be set, and errors go to an empty
        // consumer.
        disposables.add(Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick, Functions.emptyConsumer())
        );
    }

    private void onJumpClick(View view) {
        if (advertisingListener != null) {
            advertisingListener.onSkip();
        }
    }

    private void onCoverClick(View view) {
        // Both a listener and a non-empty action are required; with no action the tap is ignored.
        if (advertisingListener != null && !TextUtils.isEmpty(action)) {
            advertisingListener.onAction(action);
        }
    }

    private void onCountdownTick(Long count) throws Exception {
        // Remaining seconds start one above the whole-second duration: with 5000 ms, ticks 0…5
        // give 6…1 and tick 6 gives 0; 2500 ms truncates to 2, so the countdown ends on tick 3.
        long duration = (showDuration / 1000) - count + 1;
        if (duration <= 0) {
            // Disposing stops further ticks, so the countdown fires onSkip only once.
            disposables.dispose();
            if (advertisingListener != null) {
                advertisingListener.onSkip();
            }
        } else {
            jumpButton.setText(String.format(Locale.CHINA, "%ds跳过", duration));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        // Runs only if the widget has been registered as an observer on a Lifecycle; it stops the
        // countdown.
        disposables.dispose();
    }
}
