package com.ixrorel.wishare.activities;

import io.reactivex.Observable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.fragments.IndexContainerFragment;
import app.request.NewMessageCountRequest;

import api.model.DeviceInfo;

import app.network3.HttpManager;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.user.LoginActivity;
import com.ixrorel.wishare.library.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import account.AccountManager;

import io.reactivex.internal.functions.Functions;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import log.Logger;

import event.LoginEvent;

import org.greenrobot.eventbus.ThreadMode;

import api.ApiRequest;


import event.UserInfoChangedEvent;

import resource.ResourceManager;

import io.reactivex.schedulers.Schedulers;

import startup.AdvertisingStartupTask;
import startup.EmptyStartupTask;
import startup.SyncStartupTask;
import startup.UpdateChecker;

import app.startup.StartupTask;

import org.greenrobot.eventbus.Subscribe;

public class IndexActivity extends BaseActivity
        implements View.OnClickListener {

    public SimpleDraweeView logoView;
    public SimpleDraweeView avatarView;
    public ImageView messageRedDot;


    @Override
    public int getLayoutId() {
        return R.layout.activity_index;
    }

    @Override
    public void initView() {
        avatarView = findViewById(R.id.btn_login);
        logoView = findViewById(R.id.iv_logo);
        messageRedDot = findViewById(R.id.iv_message_red);
    }

    @Override
    public boolean parseIntent() {
        handleRouterIntent(getIntent());
        return true;
    }

    @Override
    public void setupViews() {
        String cachFulrUrl = AccountManager.getInstance().getConfig().getLogoUrl();
        // The cached logo is applied only when a URL exists, otherwise the layout default remains.
        if (!TextUtils.isEmpty(cachFulrUrl)){
            logoView.setImageURI(cachFulrUrl);
        }
        refreshAvatar();

        // The container fragment receives the "cachedIndexSort" extra, defaulting to false.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container,
                        IndexContainerFragment.newInstance(getIntent().getBooleanExtra("cachedIndexSort", false))
                )
                .commitAllowingStateLoss();


    }

    @Override
    public void initData() {
        // Every startup task is delayed 5 seconds. The context is attached on the background
        // executor and the activity on the main thread, then the tasks are sorted with
        // StartupTask::compare.
        disposables.add(
                Observable.fromArray(
                        new EmptyStartupTask(),
                        new UpdateChecker(),
                        new SyncStartupTask(),
                        new AdvertisingStartupTask()
                )
                        .delay(5, TimeUnit.SECONDS)
                        .observeOn(Schedulers.from(app.ui.util.Schedulers.executor()))
                        .map(this::applyContextConfig)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(c -> c.onActivity(this))
                        .toSortedList(StartupTask::compare)
                        .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace)
        );


    }

    private StartupTask applyContextConfig(StartupTask startupTask) throws Exception {
        return startupTask.execute(getApplicationContext());
    }

    private StartupTask applyActivityConfig(StartupTask startupTask) throws Exception {
        return startupTask.onActivity(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Profile edits and logins both change the avatar, so it is reloaded on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserEvent(UserInfoChangedEvent event){
        refreshAvatar();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event){
        refreshAvatar();
    }

    public final void handleRouterIntent(Intent intent) {
        if (intent == null)
            return;
        // A missing extras bundle or an empty "path" means there is nothing to route.
        if (intent.getExtras()==null||TextUtils.isEmpty((String) intent.getExtras().get("path"))) {
            return;
        }
        String path = (String) intent.getExtras().get("path");
        if (path ==null)
            return;
        Uri uri;
        if (path.contains("wishr://wishr"))
            uri = Uri.parse(path);
        else uri = Uri.parse("wishr://wishr" + path);
        try {
            // If nothing handles the URI, the exception is swallowed and navigation is simply
            // skipped.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so this activity stays in
        // its task.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (AccountManager.getInstance().isLoggedIn()){
                    startActivity(new Intent(activity, PersonActivity.class));
                }else {
                    startActivity(new Intent(activity, LoginActivity.class));
                    overridePendingTransition(R.anim.in_from_bottom, 0);
                }
                break;
            case R.id.btn_customer_service:
                // Customer service opens only after checkLogin(true) passes.
                if(checkLogin(true))
                    startActivity(new Intent(activity, CustomerActivity.class));
                break;
            case R.id.btn_search:
                startActivity(new Intent(activity, SearchStarActivity.class));
                overridePendingTransition(R.anim.in_from_bottom, 0);
                break;
        }
    }

    private void onTimerTick(Long aLong) throws Exception {
        refreshMessageRedDot();
    }

    private void logError(Throwable throwable) throws Exception {
        Logger.error(tag, throwable);
    }

    @Override
    public void onDestroy() {
        // Resources are released before the base class tears down.
        ResourceManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While logged out, the app key is cleared on every resume.
        if (!AccountManager.getInstance().isLoggedIn()){
            DeviceInfo.getInstance().setAppKey("");
        }
        // A one-shot timer refreshes the red dot 4 seconds after each resume. It is held in
        // disposables.
        disposables.add(
                Observable.timer(4, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTimerTick, this::logError)
        );

    }

    public final void refreshMessageRedDot() {
        // When logged out, the dot is hidden without making a network request.
        if (!AccountManager.getInstance().isLoggedIn()) {
            messageRedDot.setVisibility(View.INVISIBLE);
            return;
        }
        ApiRequest request = new NewMessageCountRequest();
        request.callback = new ApiRequest.RequestCallback<Map<String, Integer>>() {
            @Override
            public void onError(int code, String error) {
                messageRedDot.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete(boolean success) {

            }

            @Override
            public void onSuccess(Map<String, Integer> unreadMessage) {
                // Any successful response shows the dot, whatever counts the map holds.
                messageRedDot.setVisibility(View.VISIBLE);
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    public final void refreshAvatar() {
        if (AccountManager.getInstance().isLoggedIn()) {
            avatarView.setImageURI(
                    AccountManager.getInstance()
                            .getMember()
                            .getAvatar()
                            .getLarge()
            );
        } else {
            avatarView.setImageURI("res://" + getPackageName() + "/" + R.drawable.iv_default_avatar);
            messageRedDot.setVisibility(View.INVISIBLE);
        }

    }

}
