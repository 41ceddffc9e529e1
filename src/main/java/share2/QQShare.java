/*
 * Packs the title, summary, target link, image link and share type into a Bundle under the QQ
 * SDK's keys, then starts ShareQQActivity with that Bundle.
 */
package share2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorel.module.share.wrapper.ShareQQActivity;

/**
 * QQ 分享：type 1 打开 QQ 空间，2 只发 QQ；由 ShareQQActivity 交给 QQ
 */
public class QQShare {

    public void shareWebpage(Context context, int type, String imageUrl, String targetUrl, String title, String summary) {
        Bundle params = new Bundle();
        // The QQ content type is always the default one; the caller's type travels separately
        // under the extra int key.
        params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE, com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_EXT_INT, type);
        Intent intent = new Intent(context, ShareQQActivity.class);
        intent.putExtras(params);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
