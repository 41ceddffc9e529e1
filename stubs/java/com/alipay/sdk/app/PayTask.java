// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served here): only the members the app
// calls. There is no Alipay app behind it, so a payment answers unpaid: payV2 returns resultStatus "6001"
// (user cancelled) unless a test has called answer(status) for the next payment. Every order string paid
// is kept in SENT, so a test can read what was sent.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {

    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    private static volatile String nextStatus;

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * The resultStatus the next payV2 returns ("9000" = paid); later ones answer "6001" again.
     */
    public static void answer(String resultStatus) {
        nextStatus = resultStatus;
    }

    /**
     * Returns at once and ignores showLoading, where the SDK's payV2 opens Alipay's payment page
     * and blocks its thread until the user is done.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        SENT.add(orderInfo);
        String status = nextStatus;
        nextStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : "6001");
        result.put("result", "");
        result.put("memo", status != null ? "" : "用户中途取消");
        return result;
    }
}
