/*
 * Shows an unscaled, centered image whose image and background drawables are each wrapped so they
 * fade while pressed. The wrapper reacts to the view's drawable state by setting its own alpha and
 * clearing any color filter outside the pressed state.
 */
package com.ixrorel.wishare.library.view;

import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ImageButton extends ImageView {
    public ImageButton(Context context) {
        super(context);
        initView(context);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // CENTER draws the image at its own size in the middle, without scaling.
        setScaleType(ScaleType.CENTER);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Null clears the image instead of being wrapped.
        super.setImageDrawable(drawable == null ? null : new ImageButtonStateDrawable(drawable));
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Unlike Button, the background is wrapped too, so it also fades on press.
        super.setBackgroundDrawable(background == null ? null : new ImageButtonStateDrawable(background));
    }

    public class ImageButtonStateDrawable extends LayerDrawable {

        public ImageButtonStateDrawable(Drawable drawable) {
            super(new Drawable[]{drawable});
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        public boolean onStateChange(int[] stateSet) {
            boolean enabled = false;
            boolean pressed = false;
            for (int state : stateSet) {
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;
            }
            // Pressed while enabled gives alpha 179, about 70% of 255. Disabled and idle states
            // both clear any color filter and restore full opacity.
            if (enabled && pressed)
                setAlpha(179);
            else if (!enabled) {
                setColorFilter(null);
                setAlpha(255);
            } else {
                setColorFilter(null);
                setAlpha(255);
            }
            return super.onStateChange(stateSet);
        }
    }
}
