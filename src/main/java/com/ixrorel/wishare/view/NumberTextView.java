/*
 * A SubmitButton subclass whose constructors each replace the typeface with a bold font loaded
 * from the app's assets. If loading the asset throws, the error is printed and the inherited
 * typeface stays.
 */
package com.ixrorel.wishare.view;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ixrorel.wishare.library.view.SubmitButton;

public class NumberTextView extends SubmitButton {

    public NumberTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Bold.otf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
