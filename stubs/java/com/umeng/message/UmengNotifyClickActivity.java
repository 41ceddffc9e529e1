/*
 * STAND-IN for the Umeng push SDK's UmengNotifyClickActivity (com.umeng.message), which is not
 * served here. The SDK starts it when a notification of a phone maker's push channel is tapped and
 * hands the message to onMessage; here onCreate hands over the intent it was started with (the
 * message JSON in the extra "body").
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
