/*
 * Builds a WeChat media object for a webpage, video, music track or mini program. message wraps
 * that object with the title, description and optional thumbnail. send then registers the app and
 * passes the request to WeChat for the chosen scene.
 */
package share2;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share.WechatConfig;

/**
 * 微信分享：scene 0 为会话，1 为朋友圈；缩略图可为空
 */
public class WeChatShare {

    public void shareWebpage(Context context, int scene, Bitmap thumb, String url, String title, String desc) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        send(context, scene, message(webpage, thumb, title, desc));
    }

    public void shareVideo(Context context, int scene, Bitmap thumb, String videoUrl, String title, String desc) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        send(context, scene, message(video, thumb, title, desc));
    }

    public void shareMusic(Context context, int scene, Bitmap thumb, String musicUrl, String title, String desc, String musicDataUrl) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        send(context, scene, message(music, thumb, title, desc));
    }

    /**
     * 分享小程序页面，只能发到会话
     */
    public void shareMiniProgram(Context context, String userName, String path, Bitmap thumb, String title, String desc) {
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.userName = userName;
        program.path = path;
        // The scene is fixed to the chat session here; this method takes no scene parameter.
        send(context, SendMessageToWX.Req.WXSceneSession, message(program, thumb, title, desc));
    }

    private WXMediaMessage message(WXMediaMessage.IMediaObject object, Bitmap thumb, String title, String desc) {
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = desc;
        // A null thumbnail leaves the message without one; any other thumbnail is resized to
        // exactly 150 by 150 pixels, so a picture that is not square gets stretched.
        if (thumb != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));
        }
        return msg;
    }

    private void send(Context context, int scene, WXMediaMessage msg) {
        // A fresh API object is created and registered with the app id on every send, so no
        // earlier setup is needed; the application context keeps the caller's context from being
        // held.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WechatConfig.APP_ID, false);
        api.registerApp(WechatConfig.APP_ID);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes each transaction distinct, but two sends within
        // the same millisecond would share one.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
