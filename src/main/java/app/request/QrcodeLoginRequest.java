/*
 * Performs QR-code login with no payload expected, and stretches each request to at least one
 * second. onRequestStart records the time in lastRequestTime, and onRequestEnd sleeps for whatever
 * is left of that second.
 */
package app.request;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 扫码登录。
 * <p>
 * 请求开始后不足 1 秒时在此补足延时
 */

public class QrcodeLoginRequest extends NetworkRequest<Void> {

    /**
     * Set by onRequestStart. Until then it stays 0, so the delay check never sleeps.
     */
    public long lastRequestTime;

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();

        // 检查距离请求开始的时间差
        long timeSinceLastRequest = System.currentTimeMillis() - lastRequestTime;
        if (timeSinceLastRequest < 1000) {
            try {
                // The sleep blocks the thread calling onRequestEnd after super.onRequestEnd has
                // run; an interrupt ends the wait early and is only printed.
                Thread.sleep(1000 - timeSinceLastRequest);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        lastRequestTime = System.currentTimeMillis();
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Void>>() {
        }.getType();

        response = ApiRequest.gson
                .fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/login/qrcodeLogin";
    }
}
