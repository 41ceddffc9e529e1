/*
 * Bottom sheet with a horizontal row of share targets and a row of actions on a video. The
 * constructor builds both rows and their click handlers. The caller then calls bind, which stores
 * the video and type, seeds a ShareInfo and starts loadShareInfo to replace it from the server.
 * initData fills the rows when the dialog is first created on show. Items are matched by label
 * text, so the strings added in initData and setupRestrictedMenu must match the switch cases
 * exactly.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.DownLoadActivity;
import com.ixrorel.wishare.beans.VideoBean;

import account.AccountManager;
import app.adapter.ShareAdapter;
import app.bean.Options;
import app.bean.ShareInfo;
import app.decoration.EdgeItemDecoration;
import api.ApiRequest;
import app.network3.HttpManager;
import app.request.FeedbackRequest;
import app.request.ProductShareInfoRequest;
import app.request.VideoOpenStyleRequest;
import app.share.ShareHelper;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;
import app.ui.util.ScreenUtils;

/**
 * 分享弹框
 */
@Deprecated
public class ShareDialog extends BaseBottomDialog {
    public TextView cancelView;

    public RecyclerView shareRecycler;

    public ShareAdapter shareAdapter;
    public ShareAdapter actionAdapter;

    public VideoBean video;
    public boolean canOrder;
    /**
     * Receives privacy changes and booking taps. dismiss clears it, so it must be set again before
     * each reuse.
     */
    public ShareListener orderListener;
    public ShareInfo shareInfo;
    /**
     * In the normal menu, 1 adds save, license and privacy items, and any other value adds booking
     * and report. The value -1 also makes loadShareInfo send productId instead of videoId.
     */
    public int type;

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    public void setCanOrder(boolean canOrder) {
        this.canOrder = canOrder;
    }

    public void setOrderListener(ShareListener listener) {
        this.orderListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Only cancelView uses this listener; taps in the rows have their own handlers.
        dismiss();
    }

    @Override
    public void initData() {
        // A restricted account gets its own reduced menu, and the normal rows below are skipped
        // entirely.
        if (setupRestrictedMenu()) {
            return;
        }

        // 分享列表
        Options shareOption = new Options("微信", R.drawable.iv_big_share_wechat);
        shareAdapter.addItem(shareOption);

        shareOption = new Options("朋友圈", R.drawable.iv_big_share_friendcircl);
        shareAdapter.addItem(shareOption);

        shareOption = new Options("微博", R.drawable.iv_big_share_weibo);
        shareAdapter.addItem(shareOption);

        shareOption = new Options("QQ空间", R.drawable.iv_big_share_qqzone);
        shareAdapter.addItem(shareOption);

        shareOption = new Options("QQ", R.drawable.iv_big_share_qq);
        shareAdapter.addItem(shareOption);

        shareAdapter.notifyDataSetChanged();

        // 操作
        Options actionOption = new Options("复制链接", R.drawable.iv_big_copy_h5);
        actionAdapter.addItem(actionOption);

        // type and video come from bind, which must run before show because initData reads them
        // here.
        if (type == 1) {
            // 存至相册
            actionOption = new Options("存至相册", R.drawable.iv_big_save);
            actionAdapter.addItem(actionOption);

            // 下载授权
            if (video != null) {
                // 下载授权书
                actionOption = new Options("下载授权书", R.drawable.iv_big_save_liens);
                // The license entry appears only when the video has a non-empty empower value.
                if (!TextUtils.isEmpty(video.getEmpower())) {
                    actionAdapter.addItem(actionOption);
                }

                // 设为隐私/公开
                actionOption = new Options(video.getOpenStatus() == 1 ? "设为私密" : "设为公开", R.drawable.iv_big_public, R.drawable.iv_big_private, video.getOpenStatus() == 1);
                // This toggle offers the set-private label and starts enabled when the open status
                // is 1. Any other status gives the set-public label, and the toggle starts
                // disabled.
                actionAdapter.addItem(actionOption);
            }
        } else {
            // 预约
            if (canOrder) {
                // Booking appears only if setCanOrder(true) was called before the dialog was
                // created.
                actionOption = new Options("立即预约", R.drawable.iv_big_order);
                actionAdapter.addItem(actionOption);
            }

            // 举报
            actionOption = new Options("举报", R.drawable.iv_big_report);
            actionAdapter.addItem(actionOption);
        }


        actionAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after closing, so responses or taps that arrive later no longer reach the
        // caller.
        orderListener = null;
    }

    @Override
    public void initListener() {
        cancelView.setOnClickListener(this);
        shareAdapter.setItemClickListener(shareRecycler, (vh, view, position) -> {
            // bind always sets shareInfo, so this check only stops taps made before bind.
            if (shareInfo == null) {
                return;
            }

            // Open status 0 marks a private video, which can't be shared. The tap is refused with
            // a toast and the sheet stays open.
            if (video != null && video.getOpenStatus() == 0) {
                ToastUtils.showText(getContext(), "私密视频不能分享");
                return;
            }

            // Each case needs a video with covers and reads the matching ShareInfo fields. The
            // sheet closes after any tap that passed the checks above.
            switch (shareAdapter.getItem(position).getLabel()) {
                case "微信":
                    new ShareHelper().shareWebPage(getContext(), video.getCovers().getUrl(), shareInfo.getWxTitle(), shareInfo.getWxDesc(), shareInfo.getWxId(), shareInfo.getPath());
                    break;
                case "朋友圈":
                    new ShareHelper().shareText(getContext(), video.getCovers().getUrl(), shareInfo.getShareUrl(), shareInfo.getWxCircleTitle(), shareInfo.getWxCircleDesc());
                    break;
                case "微博":
                    new ShareHelper().shareFile(getContext(), video.getCovers().getUrl(), shareInfo.getShareUrl(), shareInfo.getWeiboShareSummary(), shareInfo.getWeiboDesc());
                    break;
                case "QQ空间":
                    new ShareHelper().sendImageShare(getContext(), video.getCovers().getUrl(), shareInfo.getShareUrl(), shareInfo.getQqZoneTitle(), shareInfo.getQqZoneDesc());
                    break;
                case "QQ":
                    new ShareHelper().sendLinkShare(getContext(), video.getCovers().getUrl(), shareInfo.getShareUrl(), shareInfo.getQqTitle(), shareInfo.getQqDesc());
                    break;
            }
            dismiss();
        });

        actionAdapter.setItemClickListener(shareRecycler, (vh, view, position) -> {
            Options option = actionAdapter.getItem(position);
            // Actions need a bound video; without one, the tap does nothing.
            if (video == null || option == null) {
                return;
            }

            switch (option.getLabel()) {
                case "设为公开":
                    // 设为公开
                    actionAdapter.getItem(position).setLabel("设为私密");
                    actionAdapter.getItem(position).setEnabled(true);
                    actionAdapter.notifyItemChanged(position);

                    updatePrivacy();
                    break;
                case "设为私密":
                    // 设为私密
                    actionAdapter.getItem(position).setLabel("设为公开");
                    actionAdapter.getItem(position).setEnabled(false);
                    actionAdapter.notifyItemChanged(position);

                    updatePrivacy();
                    break;
                case "存至相册":
                    // 存至相册
                    Intent intent = new Intent(getContext(), DownLoadActivity.class);
                    intent.putExtra("url", video.getVideoOriginalUrl());
                    getContext().startActivity(intent);

                    dismiss();
                    break;
                case "复制链接":
                    // 复制链接
                    if (video != null && video.getOpenStatus() == 0) {
                        ToastUtils.showText(getContext(), "私密视频不能分享");
                        return;
                    }
                    // Private videos were refused just above with a toast, leaving the sheet open.
                    // Otherwise the share URL is copied and the sheet closes.
                    copyPlayUrl();
                    dismiss();
                    break;
                case "立即预约":
                    // 立即预约
                    if (orderListener != null) {
                        orderListener.onBook();
                    }
                    // dismiss comes after onBook because dismiss clears orderListener.
                    dismiss();
                    break;
                case "下载授权书":
                    Intent intentWrite = new Intent(getContext(), DownLoadActivity.class);
                    intentWrite.putExtra("url", video.getEmpower());
                    getContext().startActivity(intentWrite);
                    dismiss();
                    break;
                case "举报":
                    // report closes the sheet itself.
                    report();
                    break;
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_bottom_function);

        Window window = getWindow();
        if (window != null) {
            // Same full-width bottom placement that the base initWindow applies afterward, plus
            // the DialogBottom animation style.
            window.setWindowAnimations(R.style.DialogBottom);
            // 获取对话框当前的参数值
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = 0;
            params.width = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }

        // shareRecycler is kept as a field because initListener and setupRestrictedMenu use it;
        // the action row stays a local variable.
        this.shareRecycler = (RecyclerView) findViewById(R.id.recyclerview1);
        RecyclerView actionRecycler = (RecyclerView) findViewById(R.id.recyclerview2);
        this.shareRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        actionRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        shareAdapter = new ShareAdapter();
        actionAdapter = new ShareAdapter();

        this.shareRecycler.addItemDecoration(new EdgeItemDecoration(0, (int) DimenUtils.dpToPx(getContext(), 10), (int) DimenUtils.dpToPx(getContext(), 10)));
        actionRecycler.addItemDecoration(new EdgeItemDecoration(0, (int) DimenUtils.dpToPx(getContext(), 10), (int) DimenUtils.dpToPx(getContext(), 10)));

        this.shareRecycler.setAdapter(shareAdapter);
        actionRecycler.setAdapter(actionAdapter);

        // After this, both rows turn off change animations, so notifyItemChanged after a label
        // toggle redraws the item in place.
        this.cancelView = (TextView) findViewById(R.id.tv_cancel);

        ((SimpleItemAnimator) this.shareRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) actionRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    /**
     * 检测是否需要特殊处理的菜单
     */
    public final boolean setupRestrictedMenu() {
        // Applies only to a logged-in member whose status is not 0. In that case it hides the
        // share row and its spacer and fills the action row instead.
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getMember().getStatus() != 0) {

            shareRecycler.setVisibility(View.GONE);
            findViewById(R.id.space1).setVisibility(View.GONE);

            // 操作
            Options actionOption = new Options("复制链接", R.drawable.iv_big_copy_h5);
            actionAdapter.addItem(actionOption);

            // 存至相册
            actionOption = new Options("存至相册", R.drawable.iv_big_save);
            actionAdapter.addItem(actionOption);
            // Here save to album appears for every type. Type 1 adds the license and privacy
            // items, and other types add only report, with no booking.
            if (type == 1) {
                // 下载授权
                if (video != null) {
                    // 下载授权书
                    if (!TextUtils.isEmpty(video.getEmpower())) {
                        actionOption = new Options("下载授权书", R.drawable.iv_big_save_liens);
                        actionAdapter.addItem(actionOption);
                    }

                    // 设为隐私/公开
                    actionOption = new Options(video.getOpenStatus() == 1 ? "设为私密" : "设为公开", R.drawable.iv_big_public, R.drawable.iv_big_private, video.getOpenStatus() == 1 ? true : false);
                    actionAdapter.addItem(actionOption);
                }
            } else {
                // 举报
                actionOption = new Options("举报", R.drawable.iv_big_report);
                actionAdapter.addItem(actionOption);
            }


            actionAdapter.notifyDataSetChanged();

            // true tells initData that both rows are already filled.
            return true;
        }

        return false;
    }

    /**
     * 复制分享链接
     */
    public final void copyPlayUrl() {
        // Uses the context stored by the base constructor. The confirmation toast shows even when
        // no clipboard manager is returned.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("play_url", shareInfo.getShareUrl());
        if (manager != null) {
            manager.setPrimaryClip(clipData);
        }
        ToastUtils.showText(context, "内容已复制");
    }

    /**
     * 分享信息
     */
    public final void loadShareInfo() {
        ProductShareInfoRequest request = new ProductShareInfoRequest();
        // Only type -1 is sent as a product id; every other type sends the video id. A bound video
        // is required.
        if (type == -1) {
            request.addParam("productId", video.getVideoId());
        } else {
            request.addParam("videoId", video.getVideoId());
        }
        request.callback = new ApiRequest.RequestCallback<ShareInfo>() {
            @Override
            public void onSuccess(ShareInfo data) {
                // A null response keeps the ShareInfo seeded in bind, and errors are ignored, so
                // sharing falls back to that seed.
                if (data != null) {
                    shareInfo = data;
                }
            }

            @Override
            public void onComplete(boolean isEmpty) {

            }

            @Override
            public void onError(int code, String message) {

            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(request);
    }

    // 举报
    public final void report() {
        // Sends the fixed code with the member's display id and the video id, so getMember must
        // return a member here.
        FeedbackRequest feedbackRequest = new FeedbackRequest(
                90001,
                AccountManager.getInstance().getMember().getDisplayId(),
                video.getVideoId());
        HttpManager.getInstance().subscribeRequestOnIo(feedbackRequest);
        // The success toast and dismiss run as soon as the request is subscribed, without waiting
        // for a response.
        ToastUtils.showText(getContext(), "举报成功");
        dismiss();
    }

    public void bind(VideoBean video, int type) {
        this.video = video;
        this.type = type;
        // Seeds a ShareInfo from the shop name, video id and type, so taps have data before
        // loadShareInfo replaces it.
        this.shareInfo = new ShareInfo(video.getShopName(), video.getVideoId(), type);
        loadShareInfo();
    }

    // 更新私密状态
    public final void updatePrivacy() {
        VideoOpenStyleRequest request = new VideoOpenStyleRequest();
        request.addParam("videoId", video.getVideoId());
        // Asks for the opposite of the stored status: 1 sends 0 and 0 sends 1. The video itself
        // changes only on success.
        request.addParam("open", video.getOpenStatus() == 1 ? "0" : "1");
        request.callback = new ApiRequest.RequestCallback<VideoBean>() {


            @Override
            public void onSuccess(VideoBean data) {
                // 更新数据源
                video.setOpenStatus(video.getOpenStatus() == 1 ? 0 : 1);

                // The stored status has just flipped, for example from 1 to 0. The listener hears
                // about it only if the sheet has not been dismissed since.
                if (orderListener != null) {
                    orderListener.onVideoChanged(video);
                }
            }

            @Override
            public void onComplete(boolean isEmpty) {

            }

            @Override
            public void onError(int code, String message) {
                // 恢复菜单为当前状态
                for (int i = 0; i < actionAdapter.getItemCount(); i++) {
                    // video still holds the old status here, so each privacy row is reset from it.
                    // Status 1 gives set-private and enabled; any other status gives set-public
                    // and disabled.
                    Options option = actionAdapter.getItem(i);
                    if (option != null && ("设为私密".equals(option.getLabel()) || "设为公开".equals(option.getLabel()))) {
                        option.setLabel(video.getOpenStatus() == 1 ? "设为私密" : "设为公开");
                        option.setEnabled(video.getOpenStatus() == 1);
                        actionAdapter.notifyItemChanged(i);
                    }
                }
                // Falls back to a fixed failure text when the server sends no message.
                ToastUtils.showText(getContext(), TextUtils.isEmpty(message) ? "设置失败" : message);
            }

        };

        HttpManager.getInstance().subscribeRequestOnIo(request);
    }

    public interface ShareListener {
        /**
         * Called after a privacy change succeeds, with the updated video.
         */
        void onVideoChanged(VideoBean video);

        /**
         * Called when the booking action is tapped.
         */
        void onBook();
    }
}
