/*
 * Bottom "more" sheet for a video or a shop, with an optional row of share targets above a row of
 * actions. SheetBuilder subclasses pick the items, inflate the layout and wire both lists through
 * createDialog. They then call showShare, which sets a placeholder ShareInfo and starts a request
 * that swaps in the server's ShareInfo when it succeeds. Action taps fetch the current VideoBean
 * from the optional VideoProvider by the stored position. Public/private toggles report the
 * updated bean back to the provider, so callers should set the provider after build and before the
 * user taps.
 */
package app.dialog;

import androidx.annotation.NonNull;

import app.annotation.ViewType;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.DownLoadActivity;
import com.ixrorel.wishare.activities.VRVerificationPhoneActivity;
import com.ixrorel.wishare.beans.ShopBean;
import com.ixrorel.wishare.beans.VideoBean;

import account.AccountManager;
import app.adapter.ShareAdapter;
import app.bean.Options;
import app.bean.ShareInfo;
import app.decoration.EdgeItemDecoration;
import api.ApiRequest;
import app.network3.HttpManager;
import app.request.CrbtUpdateAckRequest;
import app.request.FeedbackRequest;
import app.request.ProductShareInfoRequest;
import app.request.VideoOpenStyleRequest;
import app.share.ShareHelper;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;
import app.ui.util.ScreenUtils;

public class VideoMoreDialog extends Dialog {

    /**
     * Holds the cover URL handed to showShare; the share helpers get it as their second argument.
     */
    private String shareTitle;
    /**
     * Starts as the title/URL placeholder from showShare and is replaced by the server's ShareInfo
     * only on a non-null success.
     */
    private ShareInfo shareInfo;
    /**
     * Optional. Without it every action that needs a video finds none and only dismisses.
     */
    private VideoProvider provider;
    /**
     * Index of the video in the provider's list, set by VideoSheetBuilder. For shops it stays 0.
     */
    private int position;

    public VideoMoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = 0;
            DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(getContext());
            params.width = displayMetrics.widthPixels;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }

        view.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void setupShareList(RecyclerView recyclerView, ShareAdapter adapter) {
        // The listener's third argument, named viewType here, is used as the tapped item's index.
        adapter.setItemClickListener(recyclerView, (position, viewHolder, viewType) -> {

            // Before showShare has run, a tap is ignored and the sheet stays open.
            if (shareInfo == null)
                return;

            switch (((Options) adapter.getItem(viewType)).getLabel()) {
                case "微信":
                    // WeChat shares a web page built from wxId and path instead of the share URL.
                    new ShareHelper().shareWebPage(getContext(), shareTitle, shareInfo.getWxTitle(), shareInfo.getWxDesc(), shareInfo.getWxId(), shareInfo.getPath());
                    break;
                case "朋友圈":
                    new ShareHelper().shareText(getContext(), shareTitle, shareInfo.getShareUrl(), shareInfo.getWxCircleTitle(), shareInfo.getWxCircleDesc());
                    break;
                case "微博":
                    new ShareHelper().shareFile(getContext(), shareTitle, shareInfo.getShareUrl(), shareInfo.getWeiboShareSummary(), shareInfo.getWeiboDesc());
                    break;
                case "QQ":
                    new ShareHelper().sendLinkShare(getContext(), shareTitle, shareInfo.getShareUrl(), shareInfo.getQqTitle(), shareInfo.getQqDesc());
                    break;
                case "QQ空间":
                    new ShareHelper().sendImageShare(getContext(), shareTitle, shareInfo.getShareUrl(), shareInfo.getQqZoneTitle(), shareInfo.getQqZoneDesc());
                    break;
            }
            // Any share tap closes the sheet, even a label with no matching case.
            dismiss();
        });
    }

    public void setProvider(VideoProvider provider) {
        this.provider = provider;
    }

    private void setupMoreList(RecyclerView recyclerView, ShareAdapter adapter) {

        adapter.setItemClickListener(recyclerView, (position, viewHolder, viewType) -> {
            VideoBean videoBean = null;
            // Looks the video up by the dialog's own position field, not by the lambda's first
            // argument.
            if (provider != null) {
                // 获取视频的数据
                videoBean = provider.getVideo(this.position);
            }
            // 根据点击类型设置功能
            switch (((Options) adapter.getItem(viewType)).getLabel()) {
                case "复制链接":
                    // 复制连接
                    if (videoBean != null && videoBean.getOpenStatus() == 0) {
                        // Open status 0 marks a private video. The return skips dismiss, so the
                        // sheet stays open after the toast.
                        ToastUtils.showText(getContext(), "私密视频不能分享");
                        return;
                    }
                    // Shops have no provider, so videoBean is null and copying goes ahead without
                    // the privacy check.
                    copyLink();
                    dismiss();
                    break;
                case "举报":
                    // 举报视频
                    if (videoBean != null) {
                        report(videoBean.getVideoId());
                    }
                    dismiss();
                    break;
                case "存至相册":
                    // 存至手机中
                    if (videoBean != null) {
                        Intent intent = new Intent(getContext(), DownLoadActivity.class);
                        intent.putExtra("url", videoBean.getVideoOriginalUrl());
                        getContext().startActivity(intent);
                    }
                    dismiss();
                    break;
                case "立即预约":
                    // 预约
                    dismiss();
                    break;
                case "设为公开":
                    // The item is relabelled, its enabled flag is flipped and just that item is
                    // refreshed before the request goes out, and the sheet stays open. "设为私密"
                    // pairs with enabled true, as VideoSheetBuilder builds it for a public video.
                    if (videoBean != null) {
                        ((Options) adapter.getItem(viewType)).setLabel("设为私密");
                        ((Options) adapter.getItem(viewType)).setEnabled(true);
                        adapter.notifyItemChanged(viewType);
                        setVideoPublic(videoBean, true);
                    }
                    break;
                case "设为私密":
                    // Mirror of the case above: the label goes back to "设为公开" with enabled false
                    // and the request asks for private.
                    if (videoBean != null) {
                        ((Options) adapter.getItem(viewType)).setLabel("设为公开");
                        ((Options) adapter.getItem(viewType)).setEnabled(false);
                        adapter.notifyItemChanged(viewType);
                        setVideoPublic(videoBean, false);
                    }
                    break;
                case "视频彩铃":
                    if (videoBean != null) {
                        setRingtone(videoBean);
                    }
                    dismiss();
                    break;
                case "下载授权书":
                    if (videoBean != null) {
                        Intent intent = new Intent(getContext(), DownLoadActivity.class);
                        intent.putExtra("url", videoBean.getEmpower());
                        getContext().startActivity(intent);
                    }
                    dismiss();
                    break;
            }
        });
    }

    /**
     * 复制链接
     */
    private void copyLink() {
        // 复制连接
        if (TextUtils.isEmpty(shareInfo.getShareUrl())) {
            // ShopSheetBuilder passes an empty URL to showShare, so for a shop copying fails until
            // loadDetail has stored a ShareInfo from the server that has a URL.
            ToastUtils.showText(getContext(), "复制链接失败");
            return;
        }
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("play_url", shareInfo.getShareUrl());

        // Set the clipboard's primary clip.
        if (clipboard != null)
            clipboard.setPrimaryClip(clip);

        ToastUtils.showText(getContext(), "内容已复制");
    }


    /**
     * 加载分享信息
     *
     * @param id   视频或店铺的id
     * @param type 类型
     */
    private void loadDetail(String id, @ViewType int type) {
        ProductShareInfoRequest request = new ProductShareInfoRequest();

        // Type 2 loads by video id and type 1 by shop id. Any other type sends nothing and keeps
        // the placeholder.
        if (type == 2)
            request.addParam("videoId", id);
        else if (type == 1)
            request.addParam("shopId", id);
        else
            return;

        // Errors and empty completions are ignored, so the placeholder stays in place. Because the
        // request is asynchronous, taps made before it returns also use the placeholder.
        request.callback = new ApiRequest.RequestCallback<ShareInfo>() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(ShareInfo data) {
                if (data != null)
                    shareInfo = data;
            }

            @Override
            public void onComplete(boolean empty) {
            }
        };

        HttpManager.getInstance().subscribeRequestOnIo(request);
    }

    /**
     * 举报
     *
     * @param id 内容的id
     */
    private void report(String id) {
        // Sends a feedback request with the fixed type value, the member's display id and the
        // content id. The success toast appears at once, without waiting for the response.
        FeedbackRequest request = new FeedbackRequest(90001, AccountManager.getInstance().getMember().getDisplayId(), id);
        HttpManager.getInstance().subscribeRequestOnIo(request);
        ToastUtils.showText(getContext(), "举报成功");
        dismiss();
    }


    /**
     * Cover goes into shareTitle, and title plus url form the placeholder ShareInfo until
     * loadDetail returns.
     */
    private void showShare(String id, String cover, String title, String url, @ViewType int type) {
        this.shareTitle = cover;
        this.shareInfo = new ShareInfo(title, url);
        loadDetail(id, type);
    }

    /**
     * Base for the two builders. Callers set the flags and then call build. The flags mean
     * different things per subclass: for shops copyHidden removes "复制链接", while for videos
     * showTopRow adds "复制链接" and copyHidden adds "存至相册".
     */
    public static abstract class SheetBuilder {

        protected boolean copyHidden;

        protected boolean showTopRow;

        protected Context context;

        public SheetBuilder(Context context) {
            this.context = context;
        }

        public abstract VideoMoreDialog build();

        /**
         * @param showTopRow 展示分享第一行
         */
        public void setShowTopRow(boolean showTopRow) {
            this.showTopRow = showTopRow;
        }

        /**
         * @param copyHidden 隐藏复制地址
         */
        public void setCopyHidden(boolean copyHidden) {
            this.copyHidden = copyHidden;
        }

        /**
         * Wires both lists onto a fresh dialog. topAdapter is only used when showTopRow is set, so
         * it may be null otherwise.
         */
        protected VideoMoreDialog createDialog(ShareAdapter topAdapter, ShareAdapter adapter) {
            // 创建对话框
            VideoMoreDialog moreDialog = new VideoMoreDialog(context, R.style.Dialog);
            // 设置内容
            View dialogView = View.inflate(context, R.layout.dialog_bottom_function, null);
            // 设置列表布局管理器
            RecyclerView topRecyclerView = dialogView.findViewById(R.id.recyclerview1);
            RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerview2);

            // The same 20dp offset, converted to pixels, goes to the decorations of both rows.
            int offset = (int) DimenUtils.dpToPx(context, 20);
            // 设置顶部内容
            if (showTopRow) {
                // With showTopRow off, this configuration is skipped and the top row is hidden
                // instead.
                topRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                topRecyclerView.addItemDecoration(new EdgeItemDecoration(0, offset, offset));
                // 取消刷新动画
                if (topRecyclerView.getItemAnimator() != null)
                    ((SimpleItemAnimator) topRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

                // 设置适配器
                topRecyclerView.setAdapter(topAdapter);
                // 设置点击事件
                moreDialog.setupShareList(topRecyclerView, topAdapter);
            } else {
                // 隐藏顶部
                topRecyclerView.setVisibility(View.GONE);
            }
            // 设置底部内容
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new EdgeItemDecoration(0, offset, offset));
            // 取消刷新动画
            if (recyclerView.getItemAnimator() != null)
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            // 设置适配器
            recyclerView.setAdapter(adapter);
            // 设置点击事件
            moreDialog.setupMoreList(recyclerView, adapter);
            // 取消点击外部便取消
            moreDialog.setCanceledOnTouchOutside(false);
            // 设置布局
            moreDialog.setContentView(dialogView);

            // setContentView has been called after both lists were wired, so the override has
            // sized the window and hooked the cancel view of this inflated layout.
            return moreDialog;
        }

        /**
         * These five labels match the cases in setupShareList.
         */
        protected ShareAdapter createShareAdapter() {
            ShareAdapter topAdapter = new ShareAdapter();
            topAdapter.addItem(new Options("微信", R.drawable.iv_big_share_wechat));
            topAdapter.addItem(new Options("朋友圈", R.drawable.iv_big_share_friendcircl));
            topAdapter.addItem(new Options("微博", R.drawable.iv_big_share_weibo));
            topAdapter.addItem(new Options("QQ空间", R.drawable.iv_big_share_qqzone));
            topAdapter.addItem(new Options("QQ", R.drawable.iv_big_share_qq));
            return topAdapter;
        }

    }

    /**
     * Shop variant. setShop must be called before build, because build reads the shop's id, cover
     * and name.
     */
    public static class ShopSheetBuilder extends SheetBuilder {

        private ShopBean shop;

        public ShopSheetBuilder(Context context) {
            super(context);
        }

        public void setShop(ShopBean shop) {
            this.shop = shop;
        }

        @Override
        public VideoMoreDialog build() {
            ShareAdapter adapter = new ShareAdapter();
            // "举报" is always added, and "复制链接" only when copyHidden is off.
            if (!copyHidden) {
                adapter.addItem(new Options("复制链接", R.drawable.iv_big_copy_h5));
            }
            adapter.addItem(new Options("举报", R.drawable.iv_big_report));

            VideoMoreDialog dialog = createDialog(showTopRow ? createShareAdapter() : null, adapter);
            // An empty URL and type 1, so the placeholder has no link until the shop's share info
            // loads.
            dialog.showShare(shop.getShopId(), shop.getCovers().getUrl(), shop.getName(), "", 1);
            return dialog;
        }

    }

    /**
     * Video variant. The items depend on whether the viewer owns the video.
     */
    public static class VideoSheetBuilder extends SheetBuilder {

        private boolean owner;

        private VideoBean video;

        private int position;

        /**
         * Must be called before build. position is the index later passed to the provider.
         */
        public void setData(int position, VideoBean video, boolean owner) {
            this.position = position;
            this.video = video;
            this.owner = owner;
        }

        public VideoSheetBuilder(Context context) {
            super(context);
        }

        @Override
        public VideoMoreDialog build() {

            // Example: an owner, showTopRow off, copyHidden off, a public video with no
            // authorisation file and ringtones disabled gets "存至相册" then "设为私密".
            ShareAdapter adapter = new ShareAdapter();

            if (showTopRow) {
                adapter.addItem(new Options("复制链接", R.drawable.iv_big_copy_h5));
            }

            if (copyHidden || owner) {
                adapter.addItem(new Options("存至相册", R.drawable.iv_big_save));
            }

            // Owners get the download, ringtone and visibility items; everyone else only gets
            // "举报".
            if (owner) {
                if (!TextUtils.isEmpty(video.getEmpower())) {
                    adapter.addItem(new Options("下载授权书", R.drawable.iv_big_save_liens));
                }
                if (AccountManager.getInstance().getConfig().isRingtoneEnabled()) {
                    adapter.addItem(new Options("视频彩铃", R.drawable.iv_big_share_video_ringtone));
                }
                // Open status 1 means public, so the item offers "设为私密" with enabled true. Any
                // other status offers "设为公开" with enabled false.
                adapter.addItem(new Options(video.getOpenStatus() == 1 ? "设为私密" : "设为公开", R.drawable.iv_big_public, R.drawable.iv_big_private, video.getOpenStatus() == 1));
            } else {
                adapter.addItem(new Options("举报", R.drawable.iv_big_report));
            }

            ShareAdapter topAdapter = null;

            if (showTopRow) {
                topAdapter = createShareAdapter();
            }

            VideoMoreDialog dialog = createDialog(topAdapter, adapter);

            // The share title embeds the video's shop name.
            String title = String.format("我竟然在Greetly上发现了%s在发祝福视频，快来和我一起围观吧！", video.getShopName());

            String url = String.format("https://share.videogreet.example/share/video/%s.htm", video.getVideoId());

            // Type 2 loads share info by video id. setPosition follows so that provider lookups
            // and updates use this video's index.
            dialog.showShare(video.getVideoId(), video.getCovers().getUrl(), title, url, 2);
            dialog.setPosition(position);

            return dialog;
        }

    }

    private void setPosition(int position) {
        this.position = position;
    }

    /**
     * 设置是否公开
     *
     * @param videoBean 视频详情数据
     * @param open      true 公开  false 私密
     */
    private void setVideoPublic(VideoBean videoBean, boolean open) {
        ApiRequest request = new VideoOpenStyleRequest();
        request.addParam("videoId", videoBean.getVideoId());
        // The server receives "1" to make the video public and "0" to make it private.
        request.addParam("open", open ? "1" : "0");

        request.callback = new ApiRequest.RequestCallback<VideoBean>() {
            @Override
            public void onSuccess(VideoBean data) {
                // The provider receives the returned bean at the same position the lookup used.
                if (provider != null)
                    provider.onVideoUpdated(position, data);
            }

            @Override
            public void onError(int code, String message) {
                // The relabelled item no longer matches the video, so the sheet is closed.
                ToastUtils.showText(getContext(), message);
                dismiss();
            }

            @Override
            public void onComplete(boolean empty) {

            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(request);
    }


    /**
     * 设置视频彩铃
     */
    private void setRingtone(VideoBean video) {
        // Sends the video URL as the content to set. The sheet has already been dismissed by the
        // caller, so results only show up as toasts or a new screen.
        ApiRequest request = new CrbtUpdateAckRequest();
        request.addParam("content", video.getVideoUrl());
        request.callback = new ApiRequest.RequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtils.showText(getContext(), "设置成功");
            }

            @Override
            public void onError(int code, String message) {
                if (code == 200100403) {// 需要验证手机号
                    // The verification screen gets the video URL so it can carry on with this
                    // video.
                    Intent intent = new Intent(getContext(), VRVerificationPhoneActivity.class);
                    intent.putExtra("video_url", video.getVideoUrl());
                    getContext().startActivity(intent);
                } else {
                    // Any other failure just shows the server's message.
                    ToastUtils.showText(getContext(), message);
                }
            }

            @Override
            public void onComplete(boolean empty) {

            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(request);
    }

    /**
     * Supplies videos by list position and is told when a visibility change succeeds.
     */
    public interface VideoProvider {

        VideoBean getVideo(int position);

        void onVideoUpdated(int position, VideoBean videoBean);

    }

}
