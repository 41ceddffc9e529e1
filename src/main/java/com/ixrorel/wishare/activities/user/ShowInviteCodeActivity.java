/*
 * Fetches the user's invitation code, shows it, and copies it to the clipboard when tapped.
 * initData sends FetchInviteCodeRequest. A non-empty code is both displayed and stored in
 * inviteCode, which onClick reads, so clicks do nothing until the code arrives. The title bar gets
 * a back icon, and the click handler set through its builder closes the screen.
 */
package com.ixrorel.wishare.activities.user;

import app.bean.InviteInfo;
import app.network3.HttpManager;
import app.ui.click.ToastUtils;
import api.ApiRequest;
import request.FetchInviteCodeRequest;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.CommonTitleView;

public class ShowInviteCodeActivity extends BaseActivity implements View.OnClickListener {

    public CommonTitleView titleView;
    public TextView inviteCodeText;
    /**
     * Stays null until a fetch returns a non-empty code; copying is allowed only once it is set.
     */
    public String inviteCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_invite_code;
    }

    @Override
    public boolean parseIntent() {
        return true;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.titleview);
        inviteCodeText = findViewById(R.id.tv_invite_code);
    }

    @Override
    public void setupViews() {
        // The builder wraps the existing titleView; the icon and click handler are applied to that
        // view.
        CommonTitleView.CommonTitleViewBuilder builder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(builder.titleView, R.drawable.btn_back);
        builder.onClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData(){
        ApiRequest request = new FetchInviteCodeRequest();
        request.callback = new ApiRequest.RequestCallback<InviteInfo>() {
            @Override
            public void onError(int code, String message) {

                // The server's error message is shown as is; the text view keeps its layout value.
                ToastUtils.showText(activity,message);
            }

            @Override
            public void onSuccess(InviteInfo response) {
                // A null response or an empty code leaves both the text view and inviteCode
                // unchanged.
                if(response != null && !TextUtils.isEmpty(response.getInvitationCode())){
                    inviteCodeText.setText(response.getInvitationCode());
                    inviteCode = response.getInvitationCode();
                }
            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));

    }

    public final void copyToClipboard(String str) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "id". The toast is shown even when no clipboard service was
        // returned.
        ClipData mClipData = ClipData.newPlainText("id", str);
        if (cm != null) cm.setPrimaryClip(mClipData);
        ToastUtils.showText(activity, "邀请码复制成功");

    }

    @Override
    public void onClick(View v) {
        // Ignores taps until a code has been loaded.
        if(!TextUtils.isEmpty(inviteCode)){
            copyToClipboard(inviteCode);
        }
    }
}
