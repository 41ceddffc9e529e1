/*
 * Base activity that runs a fixed startup order for subclasses. onCreate registers with the
 * default EventBus, sets the layout from getLayoutId() and calls initView. When shouldDelayInit is
 * true, it then runs initData and initListeners and schedules onDelayedInit 200 ms later on the
 * main thread. The timer subscription lives in disposables, which onDestroy disposes together with
 * the EventBus unregistration. A SessionEvent of type 1 or 2 finishes every registered instance.
 */
package com.ixrorel.basic.ui;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.SessionEvent;

public abstract class BasicActivity extends AppCompatActivity {

    public Activity activity;
    /**
     * Taken from the runtime class, so a subclass reports its own name rather than BasicActivity.
     */
    public String className = this.getClass().getName();
    // 用于延迟初始化组件
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 注册事件监听器
        EventBus.getDefault().register(this);
        // Set before setContentView and initView so that subclass code run from them can already
        // use activity.
        this.activity = this;
        // 设置布局
        setContentView(getLayoutId());
        // 初始化布局
        initView();
        // When this returns false, none of initData, initListeners or the delayed timer runs, and
        // the subclass must do that setup itself.
        if (shouldDelayInit()) {
            // 需要延迟初始化数据
            initData();
            initListeners();
            // Observable.timer emits once after 200 ms, and observeOn moves that emission to the
            // main thread so onDelayedInit can touch views; errors are only printed.
            disposables.add(Observable.timer(200L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDelayTick, Throwable::printStackTrace));

        }
    }

    @Override
    public void onDestroy() {

        // 反注册事件监听器
        EventBus.getDefault().unregister(this);
        // 不再接收后台数据
        disposables.dispose();
        super.onDestroy();
    }


    /**
     * 响应事件
     *
     * @param event SessionEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(SessionEvent event) {

        // Any other event type is ignored.
        if (event.getType() == 1 || event.getType() == 2) {

            finish();
        }
    }

    /**
     * 获取布局的id
     *
     * @return 布局id
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 初始化布局
     */
    public abstract void initView();

    /**
     * 是否延迟初始化
     *
     * @return 是否延迟
     */
    public abstract boolean shouldDelayInit();


    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 延迟初始化
     */
    public abstract void onDelayedInit();

    public abstract void initListeners();

    public abstract void onClick(View view);

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);
        // Overwriting the fragments entry with null leaves no saved fragment state, so fragments
        // are not restored when the activity is recreated.
        outState.putParcelable("android:support:fragments", null);
    }

    /**
     * 执行
     */
    private void onDelayTick(Long aLong) throws Exception {

        // The emitted tick value is ignored; only the call matters.
        onDelayedInit();
    }
}
