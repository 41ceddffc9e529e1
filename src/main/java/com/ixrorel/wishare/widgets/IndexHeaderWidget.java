/*
 * Shows the home header: an ad banner loaded from the network. Image pages open a link, and video
 * pages play inline through one shared VideoPlayer. loadBanners fills the shared advertisings
 * list, and initPlayer makes a player if any ad is a video. setupBanner then builds the banner
 * once, sets the headerDecoration spacing so a list below leaves room for it, and notifies
 * changeListener. A video tap stores its page in playerView, and the player callbacks update that
 * page's cover, play button and progress bar. Lifecycle events pause and release the player, and
 * the ad list is saved and restored with the view state.
 */
package com.ixrorel.wishare.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.AdvertisingBean;
import com.ixrorel.wishare.library.bean.CoverBean;
import com.ixrorel.wishare.media.SimplePlayer;
import com.ixrorel.wishare.media.ui.ZoomVideoView;
import com.ixrorel.wishare.widgets.state.IndexHeaderState;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import app.media.PlayerListener;
import app.media.VideoPlayer;

import app.request.AdvertByCodeRequest2;

import app.decoration.OffsetItemDecoration;

import app.widget.selector.OnImageSelectListener;

import app.network3.HttpManager;

import api.ApiRequest;

import widget.offset.OffsetListener;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import app.ui.util.DimenUtils;
import app.ui.util.ScreenUtils;

public class IndexHeaderWidget extends FrameLayout implements OffsetListener, PlayerListener, LifecycleObserver {

    public ConvenientBanner<AdvertisingBean> banner;
    /**
     * The banner receives this same list object in setupBanner, so clearing it, refilling it and
     * calling notifyDataSetChanged updates the pages.
     */
    public ArrayList<AdvertisingBean> advertisings = new ArrayList<>();

    // 播放器
    public VideoPlayer videoPlayer;
    /**
     * Item view of the last video page tapped. Player callbacks find its cover, play button and
     * progress bar by id. It is null until the first video tap.
     */
    public View playerView;

    public int bannerHeight;
    public int bannerMargin;

    public OnChangedListener changeListener;
    /**
     * Its spacing becomes bannerHeight plus bannerMargin once the banner exists, and 0 when
     * loading yields no ads or fails.
     */
    public OffsetItemDecoration headerDecoration;

    public IndexHeaderWidget(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public IndexHeaderWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndexHeaderWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onOffsetStart(int offset) {
        // onOffsetStart places the header at +offset and onOffsetChanged at -offset, so scrolling
        // the list by n pixels lifts the header by n.
        setTranslationY(offset);
    }

    @Override
    public void onOffsetChanged(int offset) {
        setTranslationY(-offset);
    }

    public OffsetItemDecoration getHeaderDecoration() {
        return headerDecoration;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        // ON_PAUSE and ON_STOP only pause, keeping the player prepared, so a later tap on the page
        // resumes it instead of initializing again.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        // Saves the ad list together with the parent state. onRestoreInstanceState casts back to
        // IndexHeaderState, so the two methods must stay paired.
        return new IndexHeaderState(super.onSaveInstanceState(), advertisings);
    }

    /**
     * 打开网页
     *
     * @param advertisingBean 广告数据
     */
    public final void openBannerLink(AdvertisingBean advertisingBean) {
        // Only type 2 ads open a link. A tap logs an analytics event, then asks the system to view
        // the URL. Any exception, such as no app able to handle the intent, is caught and the tap
        // does nothing.
        if (advertisingBean.getType() == 2) {
            try {
                MobclickAgent.onEvent(getContext(), "Banner_click", "H5");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertisingBean.getUrl()));
                getContext().startActivity(intent);
            }catch (Exception e){

            }
        }
    }

    /**
     * Binds one banner page from widget_index_banner: every ad gets a cover image, and type 3 ads
     * also get a play button and a video surface.
     */
    public class BannerItemHolder extends Holder<AdvertisingBean> {

        public SimpleDraweeView coverView;
        public Button playButton;
        public ZoomVideoView videoView;

        public BannerItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * 图片被点击后的处理
         *
         * @param advertisingBean 广告数据
         * @param imageView       被点击的图片
         */
        private void onCoverClicked(AdvertisingBean advertisingBean, View imageView) {
            // Ads without a URL ignore taps. Ads with a URL still open only when openBannerLink
            // finds type 2.
            if (TextUtils.isEmpty(advertisingBean.getUrl())) {
                return;
            }
            openBannerLink(advertisingBean);
        }


        @Override
        public void initView(View view) {
            coverView = view.findViewById(R.id.cover_iv);
            playButton = view.findViewById(R.id.btn_play);
            videoView = view.findViewById(R.id.texture_video_view);
        }

        @Override
        public void updateUI(AdvertisingBean data) {
            CoverBean coverBean = data.getCover();
            // The cover's tag holds the last loaded large-cover URL, so rebinding a page with the
            // same URL skips reloading. A null cover leaves the view as it was.
            if (coverBean != null && !data.getCover().getLarge().equals(coverView.getTag())) {
                coverView.setImageURI(data.getCover().getLarge());
                coverView.setTag(data.getCover().getLarge());
                coverView.setVisibility(View.VISIBLE);
            }

            playButton.setVisibility(data.getType() == 3 ? VISIBLE : GONE);

            if (data.getType() == 3) {

                // Type 3 is a video ad. One listener is shared by the play button, cover and video
                // view, so a tap on any of them drives playback. itemView is passed so later
                // callbacks can find this item's children by id.
                BannerClickListener bannerClickListener = new BannerClickListener(
                        itemView,
                        data,
                        videoView
                );

                playButton.setOnClickListener(bannerClickListener);
                coverView.setOnClickListener(bannerClickListener);
                videoView.setOnClickListener(bannerClickListener);
            } else {
                // Non-video pages route cover taps through onCoverClicked. Their play button stays
                // hidden and gets no listener.
                coverView.setOnClickListener(imageView -> onCoverClicked(data, imageView));
            }
        }
    }

    /**
     * Drives inline playback for one video page, holding that page's view, ad and video surface.
     */
    public class BannerClickListener implements OnClickListener {

        public View itemView;
        public AdvertisingBean advertising;
        public ZoomVideoView videoView;

        public BannerClickListener(View itemView, AdvertisingBean advertising, ZoomVideoView videoView) {
            this.itemView = itemView;
            this.advertising = advertising;
            this.videoView = videoView;
        }

        @Override
        public void onClick(View view) {
            // Ads with no media URL ignore taps.
            if (advertising == null ||
                    TextUtils.isEmpty(advertising.getMediaUrl())) {
                return;
            }
            MobclickAgent.onEvent(getContext(), "Banner_click", "视频");
            // playerView is set before the player null check, so the tapped page is recorded even
            // when no player exists.
            playerView = itemView;

            // videoPlayer stays null when initPlayer found no type 3 ad, and then the tap goes no
            // further.
            if (videoPlayer == null) {
                return;
            }
            // The first tap on an unprepared player binds it to this page's surface and media URL
            // and starts it muted. Later taps toggle between pause and play.
            if (!videoPlayer.isPrepared()) {
                videoPlayer.initialize(view.getContext());
                videoPlayer.setVideoTextureView(videoView);
                videoPlayer.setDataSource(advertising.getMediaUrl());
                videoPlayer.setMuted(true);
                videoPlayer.play();
            } else {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                } else {
                    videoPlayer.play();
                }
            }
        }
    }

    /**
     * 初始化视图
     *
     * @param context 上下文参数
     */
    public final void initView(Context context) {


        // Banner height is the screen width less 7dp on each side, at a 16:9 ratio. For example, a
        // 1080px width with 42px of side margin gives (1080 - 42) * 9 / 16 = 583px.
        headerDecoration = new OffsetItemDecoration(RecyclerView.VERTICAL, 2, 0);

        // 初始化 banner 大小
        bannerHeight = (int) ((ScreenUtils.getDisplayMetrics(context).widthPixels -
                DimenUtils.dpToPx(context, 7 + 7)) * 9f / 16);
        bannerMargin = (int) DimenUtils.dpToPx(context, 7);
    }

    /**
     * 设置 banner
     */
    public final void setupBanner() {

        // The banner is built only once. Later calls only reach notifyDataSetChanged(), so the choices based
        // on advertisings.size() stay as made at first build.
        if (banner == null) {
            // The banner is full width and bannerHeight tall. Each page is a BannerItemHolder that
            // reads the shared advertisings list.
            banner = new ConvenientBanner<>(getContext());
            LayoutParams bannerLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    bannerHeight
            );
            banner.setLayoutParams(bannerLayoutParams);

            banner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View view) {
                    return new BannerItemHolder(view);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.widget_index_banner;
                }
            }, advertisings);

            banner.setOnPageChangeListener(new OnImageSelectListener() {

                @Override
                public void onItemSelect(int itemPosition) {

                    // Every page change stops a prepared video and restarts three-second
                    // auto-turning, which onStop2 halts while a video plays.
                    if (videoPlayer != null && videoPlayer.isPrepared()) {
                        stopVideo();
                    }

                    // 恢复自动翻页
                    if (!banner.isTurning()) {
                        banner.startTurning(3000);
                    }
                }

                @Override
                public void onItemClick(RecyclerView recyclerView, int itemPosition) {

                }

                @Override
                public void onItemDrag(RecyclerView recyclerView, int itemPosition, int offset) {

                }
            });

            // With one ad, the pages don't loop and no page indicator is set.
            if (advertisings.size() > 1) {
                banner.setCanLoop(true);
                banner.startTurning(3000);
            } else {
                banner.setCanLoop(false);
            }

            if (advertisings.size() > 1) {
                banner.setPageIndicator(new int[]{R.drawable.icon_page_indicator, R.drawable.icon_page_indicator_focused});
                banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            }

            addView(banner);

            // Reserves room in the list for the banner plus its gap; with a 21px margin, 583 + 21
            // = 604px. changeListener must already be set, as it is called without a null check.
            headerDecoration.setSpacing(bannerHeight + bannerMargin);
            changeListener.onChanged();
        }
        // This runs on every call, including the first, so a refilled advertisings list shows up
        // in the pages.
        banner.notifyDataSetChanged();
    }

    /**
     * 初始化播放器
     *
     * @param advertisingBeanList 需要播放的视频列表
     */
    public final void initPlayer(List<AdvertisingBean> advertisingBeanList) {
        // 判断是否有视频播放
        for (AdvertisingBean advertisingBean : advertisingBeanList) {
            // 是否为视频
            if (advertisingBean.getType() == 3) {
                // 初始化播放器
                videoPlayer = new SimplePlayer();
                // 播放器
                videoPlayer.addAnalyticsListener(this);
                // The player is created on the first video ad found. Each call that finds one
                // makes a new SimplePlayer and registers this widget for its callbacks.
                break;
            }
        }
    }

    /**
     * 从网络加载 banner 数据
     *
     * @param configCode 加载 banner 的源代码
     */
    public void loadBanners(String configCode) {
        // Requests the ads stored under wishrHomeBanner_ followed by configCode, sent through
        // HttpManager.
        ApiRequest<List<AdvertisingBean>> apiRequest = new AdvertByCodeRequest2();
        apiRequest.addParam("code", "wishrHomeBanner_" + configCode);
        apiRequest.callback = new ApiRequest.RequestCallback<List<AdvertisingBean>>() {
            @Override
            public void onSuccess(List<AdvertisingBean> data) {
                // A null or empty result, like an error, sets the decoration spacing to 0, so the
                // list reserves no room for a banner.
                if (data == null || data.size() <= 0) {
                    headerDecoration.setSpacing(0);
                    changeListener.onChanged();
                    return;
                }
                // Replaces the ads rather than appending them before the banner is built or
                // refreshed.
                advertisings.clear();
                advertisings.addAll(data);

                initPlayer(data);
                setupBanner();
            }

            @Override
            public void onError(int errorCode, String message) {
                headerDecoration.setSpacing(0);
                changeListener.onChanged();
            }

            @Override
            public void onComplete(boolean result) {
            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(apiRequest);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the IndexHeaderState made by onSaveInstanceState, or the cast throws.
        // Restored ads are added without clearing the current list, then the player and banner are
        // set up as after a load.
        IndexHeaderState headerState = (IndexHeaderState) state;
        super.onRestoreInstanceState(headerState.getSuperState());
        ArrayList<AdvertisingBean> advertisingBeanList = headerState.getAdvertisingList();
        if (advertisingBeanList != null && advertisingBeanList.size() > 0) {
            advertisings.addAll(advertisingBeanList);
            initPlayer(advertisingBeanList);
            setupBanner();
        }
    }


    /**
     * 停止播放视频
     */
    public void stopVideo() {
        // Shows the cover again on the last video page over the stopped surface. This runs on each
        // banner page change when a player is prepared.
        if (playerView != null) {
            playerView.findViewById(R.id.cover_iv).setVisibility(VISIBLE);
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // These lifecycle callbacks run only while this widget is registered as an observer of a
        // lifecycle.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    /*
        播放器相关操作
     */

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Needs playerView, which a video tap sets. Playback state 2 shows the progress bar and
        // hides the play button; every other state does the reverse.
        if (playerView.findViewById(R.id.btn_play) != null) {
            ((ProgressBar) playerView.findViewById(R.id.progressbar)).setVisibility
                    (playbackState == 2 ? VISIBLE : INVISIBLE);
            ((Button) playerView.findViewById(R.id.btn_play)).setVisibility
                    (playbackState == 2 ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        // The aspect ratio is width times the pixel ratio over height; for example, 1920 by 1080
        // with ratio 1 gives 1.78. A zero width or height falls back to 1.
        if (playerView != null) {
            ((ZoomVideoView) playerView.findViewById(R.id.texture_video_view)).setAspectRatio
                    (height == 0 || width == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
        }
    }

    @Override
    public void onCompletion() {
        if (playerView != null) {
            // onCompletion, onFirstFrame and onPrepared all turn keep-screen-on off and unselect
            // the play button.
            playerView.setKeepScreenOn(false);
            ((Button) playerView.findViewById(R.id.btn_play)).setSelected(false);
        }
    }

    @Override
    public void onStop2() {
        // Keeps the screen on, hides the cover, selects the play button and halts auto-turning
        // until the next page change restarts it.
        if (playerView != null) {
            playerView.setKeepScreenOn(true);
            playerView.findViewById(R.id.cover_iv).setVisibility(View.INVISIBLE);
            if (playerView.findViewById(R.id.btn_play) != null) {
                ((Button) playerView.findViewById(R.id.btn_play)).setSelected(true);
            }

            // 停止自动翻页
            if(banner.isTurning()){
                banner.stopTurning();
            }
        }
    }

    @Override
    public void onFirstFrame() {
        if (playerView != null) {
            playerView.setKeepScreenOn(false);
            ((Button) playerView.findViewById(R.id.btn_play)).setSelected(false);
        }
    }

    @Override
    public void onPrepared() {
        if (playerView != null) {
            playerView.setKeepScreenOn(false);
            ((Button) playerView.findViewById(R.id.btn_play)).setSelected(false);
        }
    }

    /**
     * Must be set before loadBanners, setupBanner or a state restore, since those call onChanged
     * without a null check.
     */
    public void setOnChangedListener(OnChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 视图高度改变回调
     */
    public interface OnChangedListener {
        /**
         * Called when the header spacing in headerDecoration changes: when the banner is first
         * built, or when the spacing drops to 0.
         */
        void onChanged();
    }
}
