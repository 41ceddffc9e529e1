package com.ixrorel.basic;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;

import com.ixrorel.basic.receiver.NetworkInfoReceiver;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.imagepipeline.ImagePipelineConfigFactory;
import app.imagepipeline.MemoryTrimmer;
import app.prefs.AppPrefs;
import app.prefs.PermissionKeys;
import app.prefs.UserPrefs;
import config.AppBuildInfo;

/**
 * Starts the app in each of its processes: prefs, EventBus, images, then the hook of the build
 * type and initCommon. Each hook is told whether this is the main process and whether the app is
 * new, that is the privacy terms are not accepted yet (SDKs and log uploads wait until they are).
 */
public abstract class BasicApplication extends Application {

    public abstract void initCommon(boolean mainProcess, boolean isNewApp);

    public abstract void initRelease(boolean mainProcess, boolean isNewApp);

    public abstract void initBeta(boolean mainProcess, boolean isNewApp);

    public abstract void initDebug(boolean mainProcess, boolean isNewApp);

    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.initAppPrefs(this);
        UserPrefs.initUserPrefs(this);
        boolean mainProcess = getPackageName().equals(getProcessName(this, Process.myPid()));
        boolean isNewApp = !PermissionKeys.PermissionFlag.isEnabled();
        EventBus.getDefault().register(this);
        new ImagePipelineConfigFactory().initialize(this);
        if (mainProcess) {
            // CONNECTIVITY_ACTION reaches only receivers registered at run time (API 24+).
            registerReceiver(new NetworkInfoReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if ("debug".equals(AppBuildInfo.buildType)) {
            initDebug(mainProcess, isNewApp);
        } else if ("beta".equals(AppBuildInfo.buildType)) {
            initBeta(mainProcess, isNewApp);
        } else {
            initRelease(mainProcess, isNewApp);
        }
        initCommon(mainProcess, isNewApp);
    }

    /**
     * Low memory reaches the image pipeline, which frees its memory caches.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MemoryTrimmer.getInstance().trim(level);
    }

    /**
     * Only emulated processes (and test runs) end here; a device kills the process instead.
     */
    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * @return the name of the process with this pid, or null when it is not among the running ones
     */
    public String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
