/*
 * Handles a notification click passed to the superclass's onMessage. It reads the JSON "body"
 * extra, takes extra.path, appends it to a fixed scheme prefix and opens the resulting URI with
 * ACTION_VIEW. The activity finishes afterward whether the launch worked or not.
 */
package com.ixrorel.wishare.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONObject;

public class OtherPushActivity extends UmengNotifyClickActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        try {
            // 解析通知
            JSONObject jsonObject = new JSONObject(body);
            jsonObject = jsonObject.getJSONObject("extra");
            StringBuilder url = new StringBuilder("wishr://wishr");
            url.append(jsonObject.getString("path"));
            Uri uri = Uri.parse(url.toString());
            Intent schemeIntent = new Intent(Intent.ACTION_VIEW, uri);
            schemeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(schemeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

}
