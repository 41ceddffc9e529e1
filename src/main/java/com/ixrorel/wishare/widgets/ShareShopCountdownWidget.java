/*
 * Shows a ticking hours, minutes and seconds countdown to a target time in three text views taken
 * from an inflated layout. startCountdown replaces any running timer with a one-second RxJava
 * interval. Each tick recomputes the remaining time on the main thread. The subscription keeps
 * running until stopCountdown, or the next startCountdown, disposes it.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ShareShopCountdownWidget extends FrameLayout {

    public Disposable timerDisposable;
    public TextView hourView, minuteView, secondView;
    /**
     * Target moment in epoch milliseconds, compared against System.currentTimeMillis on every
     * tick.
     */
    public long endTime;

    public ShareShopCountdownWidget(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ShareShopCountdownWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareShopCountdownWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setBackgroundColor(0xFF1A1A1F);
        // 创建布局
        View parentView = View.inflate(context, R.layout.widget_share_shop_countdown, null);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        addView(parentView, layoutParams);
        hourView = parentView.findViewById(R.id.tv_hour);
        minuteView = parentView.findViewById(R.id.tv_minute);
        secondView = parentView.findViewById(R.id.tv_second);
    }

    public void stopCountdown() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    /**
     * Disposing the old subscription first keeps only one timer alive. interval emits its first
     * tick after one second, so the digits keep their previous text until then. observeOn moves
     * each tick from the interval's computation scheduler to the main thread, where the views may
     * be touched.
     */
    public void startCountdown(long time) {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        endTime = time;
        timerDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Integer division truncates, so 999ms left counts as 0. Example: 3725s left
                    // gives h=1, m=2, s=5, shown as 01 02 05. Hours do not wrap at 24, so 90000s
                    // shows 25. Once the target has passed, ticks return early and the last digits
                    // stay on screen.
                    long cs = (endTime - System.currentTimeMillis()) / 1000;
                    if (cs < 0) {
                        return;
                    }
                    long h = cs / 3600;
                    long m = (cs % 3600) / 60;
                    long s = cs % 60;
                    hourView.setText(String.format(Locale.CHINA, "%02d", h));
                    minuteView.setText(String.format(Locale.CHINA, "%02d", m));
                    secondView.setText(String.format(Locale.CHINA, "%02d", s));
                }, throwable -> {
                    // An error only prints its stack trace, and per RxJava rules it ends the
                    // subscription, so no more ticks arrive.
                    throwable.printStackTrace();
                });
    }
}
