/*
 * STAND-IN for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which is not served here.
 * Only the members the app calls. There is no Umeng service to send to: each event is kept in EVENTS
 * ("id" or "id|label") so it can be read back.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId + "|" + label);
    }
}
