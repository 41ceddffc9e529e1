/*
 * Receives push device tokens by broadcast and uploads them. onReceive accepts only the
 * WISHR_ACTION_TOKEN_UPLOAD action with a non-empty "token" extra, then sends the token with a
 * fixed type through HttpManager's io subscription. After the server reports success, the token,
 * upload time and type are saved to AppPrefs under the constant keys. Errors are dropped, so
 * nothing is saved and nothing is retried here.
 */
package com.ixrorel.wishare.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import api.ApiRequest;

import app.network3.HttpManager;

import app.prefs.AppPrefs;

import app.request.UpdateTokenRequest;

/**
 * 用于接收推送ID
 */
public class TokenUploadReceiver extends BroadcastReceiver {

    public static final String DEVICE_TOKEN_TIME_KEY = "deviceTokenTime";
    public static final String DEVICE_TOKEN_KEY = "deviceToken";
    public static final String DEVICE_TOKEN_TYPE_KEY = "deviceTokenType";

    /**
     * The sender must use this action string; any other action, or a null intent, is ignored.
     */
    public static final String ACTION_TOKEN_UPLOAD = "WISHR_ACTION_TOKEN_UPLOAD";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_TOKEN_UPLOAD.equals(intent.getAction())) {
            return;
        }
        // The incoming extra key is "token", while the request parameter and the prefs key are
        // "deviceToken".
        final String token = intent.getStringExtra("token");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        final int tokenType = 6;
        uploadToken(token, tokenType);
    }

    public final void uploadToken(String token, int tokenType) {
        // 请求服务器
        ApiRequest request = new UpdateTokenRequest();
        request.addParam(DEVICE_TOKEN_KEY, token);
        request.addParam("tokenType", String.valueOf(tokenType));
        request.callback = new ApiRequest.RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // 记录
                AppPrefs.getInstance().putString2(DEVICE_TOKEN_KEY, token);
                // Values are written only on success, so the stored token and time reflect the
                // last confirmed upload; the time is in milliseconds since the epoch, and the type
                // is stored as a long.
                AppPrefs.getInstance().putLong2(DEVICE_TOKEN_TIME_KEY, System.currentTimeMillis());
                AppPrefs.getInstance().putLong2(DEVICE_TOKEN_TYPE_KEY, tokenType);
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onComplete(boolean isFinish) {

            }

        };
        HttpManager.getInstance().subscribeRequestOnIo(request);
    }

}
