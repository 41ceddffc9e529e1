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
     * @param memberId 会员ID
     */

    public void shareMember(String memberId, String shareId, String remark) {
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

                listener.onShared("", memberBean.getSex(), remark, memberId,
                        shareId, memberBean.getAvatar(),
                        memberBean.getNickName());
                listener.onComplete();
            }
        }.query(remark, memberId);
    }

    /**
     * If the listener is detached before the query returns, the loaded member is not reported.
     */
    public void clearListener() {
        if (listener == null)
            return;
        listener = null;
    }

    public interface ShareListener {
        void onShared(String id, int sex, String memberId, String remark, String prefix, CoverBean coverBean, String shareTitle);

        void onComplete();

        void onFailed();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }
}
