/*
 * Shows a rounded, center-cropped image picker: a full-size SimpleDraweeView with a placeholder,
 * plus two text hints laid over its bottom edge. Every constructor runs init, which reads the
 * label attribute and then adds the image, the upload hint and the change hint in that order, so
 * the hints draw above the image. setSource loads the URI and swaps which hint is visible. A tap
 * on the image goes to the registered OnEventListener, with this widget as the view.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.drawee.drawable.ScalingUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import app.ui.util.DimenUtils;

public class SelectImageWidget extends FrameLayout {

    public SimpleDraweeView imageView;
    public TextView uploadHint, changeHint;
    public String label;
    /**
     * Last URI passed to setSource. Null means nothing is selected, and the upload hint is the one
     * shown.
     */
    public Uri source = null;
    /**
     * When no listener is set, image taps are ignored.
     */
    public OnEventListener eventListener;

    public SelectImageWidget(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SelectImageWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelectImageWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Passes this widget to the listener, not the tapped inner image view.
     */
    private void onImageClick(View view) {
        if (eventListener != null) {
            eventListener.onClick(this);
        }
    }

    /**
     * Builds a bar 32dp tall that spans the full width at the bottom and stays hidden until a
     * non-null source is set. Its text is formatted from label once, here, so later changes to
     * label do not reach it.
     */
    public final void initChangeHint(Context context) {
        changeHint = new TextView(context);
        changeHint.setText(String.format("更换%s", label));
        changeHint.setTextSize(12.5f);
        changeHint.setTextColor(getResources().getColor(R.color.color_white));
        changeHint.setVisibility(GONE);
        changeHint.setGravity(Gravity.CENTER);
        changeHint.getPaint().setFakeBoldText(true);
        changeHint.setBackgroundResource(R.drawable.layer_bg_widget_select_image_select_msg);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DimenUtils.dpToPx(context, 32.0f)
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(changeHint, layoutParams);
    }

    /**
     * Builds the hint shown while nothing is selected. It starts visible, is centered
     * horizontally, and sits 12dp above the bottom edge.
     */
    public final void initUploadHint(Context context) {
        uploadHint = new TextView(context);
        uploadHint.setText(String.format("上传%s", label));
        uploadHint.setTextSize(12.5f);
        uploadHint.setTextColor(getResources().getColor(R.color.color_white_30));
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = (int) DimenUtils.dpToPx(context, 12.0f);
        addView(uploadHint, layoutParams);
    }

    public final void initImageView(Context context) {
        imageView = new SimpleDraweeView(context);
        // The corner radius value 8 is passed as is, with no dp conversion.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(8.0f);
        // 直接设置层级构建器的参数
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        builder.setRoundingParams(roundingParams);
        // A fade duration of 0 replaces the placeholder with the loaded image at once.
        builder.setFadeDuration(0);
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        builder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The placeholder shows whenever no image is loaded, including after setSource(null), and
        // it uses the same center crop as the real image.
        imageView.setHierarchy(
                builder.setPlaceholderImage(R.drawable.img_select_image)
                        .build()
        );
        imageView.setOnClickListener(this::onImageClick);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(imageView, layoutParams);
    }

    /**
     * label must be read before the hint views are built, because their texts embed it. Without
     * attrs, label is still null when the hints are formatted.
     */
    public final void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectImageWidget);
            // Reads the first attribute of the SelectImageWidget styleable, then recycles the
            // TypedArray straight away.
            label = typedArray.getString(0);
            typedArray.recycle();
        }
        initImageView(context);
        initUploadHint(context);
        initChangeHint(context);
    }

    /**
     * Stores and loads the URI, then shows exactly one hint: the upload hint for null and the
     * change hint otherwise. This relies on init having created the views, which every constructor
     * does.
     */
    public void setSource(@Nullable Uri uri) {
        source = uri;
        imageView.setImageURI(source);
        if (uri == null) {
            uploadHint.setVisibility(VISIBLE);
            changeHint.setVisibility(GONE);
        } else {
            uploadHint.setVisibility(GONE);
            changeHint.setVisibility(VISIBLE);
        }
    }

    @Nullable
    public Uri getSource() {
        return source;
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface OnEventListener {

        void onClick(View view);
    }
}
