/*
 * Passes the launching intent's extras straight to the QQ share call and then closes the activity,
 * so it acts as a short-lived launcher with no screen of its own. The listener given to the SDK
 * ignores completion, error and cancel, so no result is reported back.
 */
package com.ixrorel.module.share.wrapper;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Bundle;

import app.share.WechatConfig;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareQQActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // If there are no extras, nothing is shared, but finish still runs below.
        if (null != bundle)
            shareToQQ(ShareQQActivity.this, bundle);
        finish();
    }

    /**
     * 分享到QQ
     */
    public final void shareToQQ(Activity activity, Bundle mBundle) {
        Tencent.createInstance(WechatConfig.QQ_APP_ID, activity.getApplicationContext())
                .shareToQQ(activity, mBundle, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                    }

                    @Override
                    public void onError(UiError error) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

}
