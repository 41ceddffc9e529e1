/*
 * Shows the comment list for one piece of content inside a fragment that this activity hosts.
 * parseIntent reads the content id and the owner uid. setupViews adds a CommentFragment built from
 * them into the container after a short timer. The close button or a tap on the container closes
 * the screen with a fade.
 */
package com.ixrorel.wishare.activities;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.view.View;

import app.fragments.CommentFragment;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import log.Logger;

/**
 * 评论列表
 */
public class CommentActivity extends BaseActivity {

    /**
     * Id of the content whose comments are shown. parseIntent rejects the intent when it is
     * missing.
     */
    public String contentId;
    /**
     * Uid of the content's owner. It may be null and is passed to the fragment unchanged.
     */
    public String contentUid;

    @Override
    public boolean parseIntent() {
        contentId = getIntent().getStringExtra("content_id");
        contentUid = getIntent().getStringExtra("content_uid");
        return contentId != null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setupViews() {

        // The fragment is added 100 ms later on the main thread and slides in from the bottom.
        // commitAllowingStateLoss keeps the commit from throwing if the activity state has already
        // been saved by then. The timer's subscription is kept in disposables.
        disposables.add(
                Observable.timer(100, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(
                                                R.anim.in_from_bottom,
                                                R.anim.out_from_bottom
                                        )
                                        .add(
                                                R.id.layout_container,
                                                CommentFragment.newInstance(contentId, contentUid)
                                        )
                                        .commitAllowingStateLoss();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Logger.error("CreateOrderActivity", throwable);
                            }
                        })

        );
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a fade. It runs right after super.finish() so
        // that it applies to this exit.
        overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
    }

    @Override
    public void onClick(View view) {
        // Both the close button and a tap on the fragment container close the screen.
        if (view.getId() == R.id.btn_close) {
            finish();
        } else if (view.getId() == R.id.layout_container) {
            finish();
        }
    }
}
