/*
 * Loads a member's profile through MemberQuery with the given token and openId, then passes it to
 * the listener as a share result. The listener field is read only when the load finishes.
 * setListener must therefore come before the load completes, and calling clearListener before then
 * suppresses every callback.
 */
package app.share2;

import com.ixrorel.wishare.library.bean.CoverBean;
import com.ixrorel.wishare.library.bean.MemberBean;

import app.member.MemberQuery;

/**
 * 分享帮助类
 */
public class ShareHelper {

    public ShareListener listener;

    /**
     * 分享用户信息
     *
     * @param openId 会员ID
     */

    public void shareMember(String openId, String unionId, String accessToken) {
        // The share is reported only from onMemberLoaded. A null member is reported as onFailed; a
        // missing listener ends without onComplete or onFailed.
        new MemberQuery() {
            @Override
            public void onMemberLoaded(MemberBean memberBean) {
                if (listener == null)
                    return;
                if (memberBean == null) {
                    listener.onFailed();
                    return;
                }

                // The mobile is passed as an empty string. Gender, avatar and nickname come from
                // the loaded member, and the ids and token come from this call.
                listener.onShared("", memberBean.getSex(), accessToken, openId,
                        unionId, memberBean.getAvatar(),
                        memberBean.getNickName());
                listener.onComplete();
            }
        }.query(accessToken, openId);
    }

    public void clearListener() {
        if (listener == null)
            return;
        listener = null;
    }

    public interface ShareListener {
        void onShared(String mobile, int gender, String accessToken, String openId, String unionId, CoverBean cover, String nickName);

        void onComplete();

        void onFailed();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }
}
