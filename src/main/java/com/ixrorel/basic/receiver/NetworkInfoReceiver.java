/*
 * Listens for connectivity-change broadcasts, stores the current network type in the shared
 * NetworkState.networkType, and posts a NetworkChangeEvent on the default EventBus only when the
 * type differs from the one remembered from the previous broadcast. The first broadcast after the
 * receiver is created only seeds that remembered type and posts nothing.
 */
package com.ixrorel.basic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import event.NetworkChangeEvent;

import java.util.Locale;

import log.Logger;

import network.NetworkState;

import app.ui.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收网络状态广播
 */
public class NetworkInfoReceiver extends BroadcastReceiver {

    public static final String TAG = "NetworkInfo";

    /**
     * A value of -1 means no broadcast has been handled yet. Example: broadcasts with types 1, 1,
     * 0 seed 1, return early on the repeat, then post an event carrying 0.
     */
    public int lastNetworkType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 接收网络状态广播
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        try {
            // 获取当前网络状态
            int currentType = NetworkUtils.getNetworkType(context);
            // This is written before the comparisons, so the shared value tracks the latest
            // broadcast even when no event is posted.
            NetworkState.networkType = currentType;
            Logger.info(TAG, String.format(Locale.CHINA, "network status changed:new(%d), old:(%d)", currentType, lastNetworkType));
            if (lastNetworkType == currentType) {
                return;
            }
            if (lastNetworkType == -1) {
                lastNetworkType = currentType;
                return;
            }
            // 处理网络状态
            lastNetworkType = currentType;
            EventBus.getDefault().post(new NetworkChangeEvent(currentType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
