/*
 * Sets up app-wide state when a process starts. onCreate fills the static AppBuildInfo fields and
 * pre-initialises push, and each overridden init hook receives whether this is the main process
 * and whether isNewApp is set. initRelease and initBeta set log level 2 and turn StatsClient off
 * in the main process, while initDebug sets level 1 and turns image pipeline debug logging off;
 * all three start push unless isNewApp. In the main process, initCommon points HttpConstants and
 * DeviceInfo at the stored server and account, connects the stats client, and uploads startup logs
 * unless isNewApp. onAppStatusChanged turns app status events into reported status codes.
 */
package com.ixrorel.wishare;

import android.content.Context;

import com.ixrorel.basic.BasicApplication;
import com.ixrorel.basic.BasicHelper;
import com.ixrorel.basic.bean.event.EventAppStatusBean;

import account.AccountManager;

import config.AppBuildInfo;

import event.AppStatusMessage;

import org.greenrobot.eventbus.Subscribe;

import app.imagepipeline.ImagePipelineConfigFactory;

import lifecycle.ActivityLifecycleTracker;

import log.EventReporter;
import log.Logger;

import log2.LogManager;

import api.model.DeviceInfo;

import app.network3.HttpConstants;

import org.greenrobot.eventbus.ThreadMode;

import app.prefs.AppPrefs;

import push.PushManager;

import share.ShareManager;

import app.stats.StatsClient;

import java.util.Locale;

public class Application extends BasicApplication {

    public static final String TAG = "Application";

    @Override
    public void initRelease(boolean mainProcess, boolean isNewApp) {
        LogManager.getInstance(getApplicationContext()).setLevel(2);
        if (mainProcess) {
            StatsClient.enabled = false;
        }
        // Push setup runs only when isNewApp is false; the release and beta hooks pass false here,
        // where initDebug passes true.
        if (!isNewApp) {
            // 初始一个推送
            PushManager pushManager = new PushManager();
            pushManager.initUmeng(this, false);
        }
        // This is logged in every process, not only the main one, with the process name and both
        // flags.
        Logger.info(TAG, String.format(Locale.CHINA, "%s mainProcess:(%b) isNewApp:(%b)", getProcessName(this, android.os.Process.myPid()), mainProcess, isNewApp));
    }

    @Override
    public void initCommon(boolean mainProcess, boolean isNewApp) {
        if (mainProcess) {
            // initAppInfo runs before ShareManager and StatsClient are wired, and only in the main
            // process.
            initAppInfo();
            // 连接事件统计客户端
            EventReporter.shareManager = ShareManager.getInstance(getApplicationContext());
            StatsClient.getInstance(getApplicationContext()).setConnected(true);
        }
        // The activity lifecycle tracker is registered in every process, whatever the flags.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        if (mainProcess && !isNewApp) {
            // Any Throwable from the upload is caught and printed, so a failing upload does not
            // stop the rest of startup.
            try {
                // 上传日志文件
                LogManager.getInstance(getApplicationContext()).uploadLogs("startup", false, false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initDebug(boolean mainProcess, boolean isNewApp) {
        LogManager.getInstance(getApplicationContext()).setLevel(1);
        if (mainProcess) {
            ImagePipelineConfigFactory.debugLogging = false;
        }
        if (!isNewApp) {
            // 初始一个推送
            PushManager pushManager = new PushManager();
            pushManager.initUmeng(this, true);
        }
        Logger.info(TAG, String.format(Locale.CHINA, "%s mainProcess:(%b) isNewApp:(%b)", getProcessName(this, android.os.Process.myPid()), mainProcess, isNewApp));
    }

    @Override
    public void initBeta(boolean mainProcess, boolean isNewApp) {
        LogManager.getInstance(getApplicationContext()).setLevel(2);
        if (mainProcess) {
            StatsClient.enabled = false;
        }
        if (!isNewApp) {
            // 初始一个推送
            PushManager pushManager = new PushManager();
            pushManager.initUmeng(this, false);
        }
        Logger.info(TAG, String.format(Locale.CHINA, "%s mainProcess:(%b) isNewApp:(%b)", getProcessName(this, android.os.Process.myPid()), mainProcess, isNewApp));
    }

    public final void initAppInfo() {
        HttpConstants.scheme = AppPrefs.getInstance().getString("app_info_server_scheme", "https://");
        HttpConstants.host = AppPrefs.getInstance().getString("app_info_server_host", "api.server.example");
        HttpConstants.packageName = getPackageName();
        // Copies AppBuildInfo.versionName, which is only assigned in onCreate.
        HttpConstants.versionName = AppBuildInfo.versionName;
        // The result of getMember() is dereferenced directly, so an account object must exist
        // this early in startup.
        DeviceInfo.getInstance().setAppKey(AccountManager.getInstance().getMember().getAccessToken());
        if (!"https://".equals(HttpConstants.scheme)) {
            BasicHelper.setServerMode(1);
        }

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // The build fields are set before super.onCreate(), so they already hold these values for
        // anything that call runs.
        AppBuildInfo.debug = false;
        AppBuildInfo.buildType = "release";
        AppBuildInfo.versionCode = 22;
        AppBuildInfo.versionName = "1.9.11";
        AppBuildInfo.displayVersionName = "1.9.11";
        AppBuildInfo.flavor = "WishR";
        AppBuildInfo.buildTime = 1658201163863L;
        super.onCreate();
        // 初始一个推送
        PushManager pushManager = new PushManager();
        // Push pre-initialisation runs after the base onCreate in every process, while the fuller
        // push setup happens in the per-build hooks.
        pushManager.preInit(this);
    }

    /**
     * Runs on the main thread. Each status sends one AppStatusMessage code with the same event
     * arguments: INITIALIZATION sends 0, BACKGROUND sends 1 and FOREGROUND sends 2; any other
     * status sends nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStatusChanged(EventAppStatusBean eventAppStatusBean) {
        if (eventAppStatusBean.getStatus() == EventAppStatusBean.Status.BACKGROUND) {
            EventReporter.sendEvent(
                    10,
                    10000,
                    "create",
                    new AppStatusMessage(1)
            );
            // Of the three statuses, only going to the background also notifies ShareManager.
            ShareManager.getInstance(getApplicationContext()).onAppBackground();
        } else if (eventAppStatusBean.getStatus() == EventAppStatusBean.Status.FOREGROUND) {
            EventReporter.sendEvent(
                    10,
                    10000,
                    "create",
                    new AppStatusMessage(2)
            );
        } else if (eventAppStatusBean.getStatus() == EventAppStatusBean.Status.INITIALIZATION) {
            EventReporter.sendEvent(
                    10,
                    10000,
                    "create",
                    new AppStatusMessage(0)
            );
        }
    }
}
