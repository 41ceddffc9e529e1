/*
 * Common base for splash ad views: a ConstraintLayout that also acts as a lifecycle observer, so
 * subclasses can react to host lifecycle events. It stores the action string and the listener that
 * subclasses call: onAction for taps with a non-empty action, and onSkip for skip-button taps and
 * the end of the countdown. setFile and setShowDuration are left to each subclass.
 */
package com.ixrorel.wishare.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleObserver;

import java.io.File;

public abstract class AdvertisingWidget extends ConstraintLayout implements LifecycleObserver {

    public AdvertisingListener advertisingListener;
    public String action;


    public AdvertisingWidget(Context context) {
        super(context);
    }

    public AdvertisingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setFile(File file);

    public abstract void setShowDuration(long duration);

    public void setAction(String action) {
        this.action = action;
    }

    public void setAdvertisingListener(AdvertisingListener advertisingListener) {
        this.advertisingListener = advertisingListener;
    }

    public interface AdvertisingListener {

        void onSkip();

        void onAction(String action);
    }
}
