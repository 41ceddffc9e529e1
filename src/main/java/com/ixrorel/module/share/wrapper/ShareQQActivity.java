package com.ixrorel.module.share.wrapper;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Bundle;

import app.share.WechatConfig;

import sharesdk.MediaSource;
import sharesdk.ShareError;
import sharesdk.ShareSdk;

public class ShareQQActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to share, but the activity still finishes below.
        if (null != bundle)
            shareToQQ(ShareQQActivity.this, bundle);
        finish();
    }

    /**
     * 分享到QQ
     */
    public final void shareToQQ(Activity activity, Bundle mBundle) {
        // The SDK instance is keyed by the QQ app id and given the application context, not this
        // activity. The result callbacks take no action.
        ShareSdk.getInstance(WechatConfig.QQ_APP_ID, activity.getApplicationContext())
                .share(activity, mBundle, new MediaSource() {
                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onFail(ShareError error) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

}
