/*
 * Inflates a fixed score layout into itself and fills it from one call: setScore writes the score
 * text, the star rating and a review-count label. Each constructor runs initView, so the three
 * child views are found before setScore can be used.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrorel.wishare.R;

import java.util.Locale;

public class ShopScoreDisplayWidget extends LinearLayout {

    public TextView scoreView;
    public RatingBar ratingBar;

    public TextView numberView;

    public ShopScoreDisplayWidget(Context context) {
        super(context);
        initView(context);
    }

    public ShopScoreDisplayWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopScoreDisplayWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        inflater.inflate(R.layout.widget_shop_score_display, this);

        scoreView = findViewById(R.id.tv_score);
        ratingBar = findViewById(R.id.ratingBar);
        numberView = findViewById(R.id.tv_number);
    }

    public void setScore(float score, int number) {
        // Rounded to one decimal, e.g. 4.56 shows as 4.6, while the rating bar below gets the
        // unrounded score.
        scoreView.setText(String.format(Locale.CHINA, "%.1f", score));
        if (number < 10) {
            numberView.setText("10人以内评价");
        } else {
            numberView.setText(String.format(Locale.CHINA, "%d人评价", number));
        }
        ratingBar.setRating(score);
    }
}
