/*
 * Sets up Umeng push in two steps and forwards the device token. preInit only registers the key
 * and channel. initUmeng starts the SDK with the message secret, registers for push, and
 * broadcasts the token once registration succeeds.
 */
package push;

import android.app.Application;
import android.content.Intent;

import com.ixrorel.wishare.service.TokenUploadReceiver;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import app.ui.util.DeviceInfoProvider;
import log.Logger;

/**
 * 友盟推送：preInit in every process at start, initUmeng once the privacy terms are accepted.
 * The device token of the registration goes to TokenUploadReceiver, which sends it to the server.
 */
public class PushManager {

    public static final String TAG = "PushManager";

    /**
     * Placeholders: the project holds no Umeng app key or message secret.
     */
    public static final String APP_KEY = "wishr-umeng-app-key";
    public static final String MESSAGE_SECRET = "wishr-umeng-message-secret";

    /**
     * 预初始化：不采集设备信息，可在同意隐私协议前调用
     */
    public void preInit(Application application) {
        UMConfigure.preInit(application, APP_KEY, new DeviceInfoProvider().getChannel(application));
    }

    public void initUmeng(final Application application, boolean debug) {
        // Set before init, so the SDK's own start-up logging follows the debug flag.
        UMConfigure.setLogEnabled(debug);
        // Uses the same key and channel as preInit.
        UMConfigure.init(application, APP_KEY, new DeviceInfoProvider().getChannel(application),
                UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
        PushAgent.getInstance(application).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The receiver is not exported, so the broadcast names this package.
                Intent intent = new Intent(TokenUploadReceiver.ACTION_TOKEN_UPLOAD);
                intent.setPackage(application.getPackageName());
                intent.putExtra("token", deviceToken);
                // Sent from the registration callback; the token is not stored here.
                application.sendBroadcast(intent);
            }

            @Override
            public void onFailure(String code, String message) {
                // A failure is only logged; this class does not retry.
                Logger.warn(TAG, "register failed:%s %s", code, message);
            }
        });
    }
}
