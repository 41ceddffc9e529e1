/*
 * Abstract request whose subclass supplies onMemberLoaded. query fills the params, installs its
 * own callback and sends the call on the io thread, so the result always reaches the subclass.
 */
package app.member;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import app.network3.HttpManager;
import com.ixrorel.wishare.library.bean.MemberBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 用微信 access token 查询微信用户资料（昵称、头像、性别）
 */
public abstract class MemberQuery extends NetworkRequest<MemberBean> {

    @Override
    public String getPath() {
        return "/wx/oauth2/userInfo";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Uses the full generic type, so data is parsed as a MemberBean.
        Type bodyType = new TypeToken<ResponseBean<MemberBean>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }

    /**
     * The profile arrives in onMemberLoaded on the main thread, null when the query fails.
     */
    public void query(String accessToken, String openId) {
        // Params are only appended, so calling query twice on one instance sends each pair twice.
        addParam("accessToken", accessToken);
        addParam("openId", openId);
        // Replaces any callback set earlier, so only onMemberLoaded hears the result.
        callback = new RequestCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean data) {
                onMemberLoaded(data);
            }

            @Override
            public void onError(int code, String msg) {
                // Every failure, including a missing response, reaches onMemberLoaded as null, and
                // code and msg are dropped.
                onMemberLoaded(null);
            }

            @Override
            public void onComplete(boolean refresh) {

            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(this);
    }

    public abstract void onMemberLoaded(MemberBean memberBean);
}
