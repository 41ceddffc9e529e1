/*
 * Shows one celebrity's detail page: a full-screen header that plays a muted video or shows a
 * cover image, a two-column grid of that shop's videos loaded page by page, and a bottom bar with
 * a price-styled booking button. The bean and two flags come in as arguments, and onCreate reads
 * them into fields that the setup, playback and loading methods depend on. ScrollTracker adds up
 * the list's scroll distance, which drives the title-bar fade and pauses or resumes the player;
 * onResume reads the same offset. The booking buttons check login and open the order screen, and
 * the more button picks one of two share dialogs depending on the logged-in member.
 */
package app.fragments;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import io.reactivex.Observable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.GridLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.CreateOrderActivity;
import com.ixrorel.wishare.activities.SinglePlayActivity;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.media.SimplePlayer;
import com.ixrorel.wishare.media.ui.ZoomVideoView;
import com.ixrorel.wishare.view.CelebrityHomeMongolianLayer;
import com.ixrorel.wishare.view.NumberTextView;
import com.ixrorel.wishare.widgets.CelebrityHomeHeaderWidget;
import com.ixrorel.wishare.widgets.ShameClothWidget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import ui.base.AppFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.media.PlayerListener;
import app.media.VideoPlayer;

import app.adapter.CelebrityHomeAdapter;
import app.animation.ViewAnimatorListener;
import app.data.NumberFormatter;
import app.decoration.GridItemDecoration;
import app.dialog.BusinessShareDialog;
import app.dialog.ShareDialog;
import app.network3.HttpManager;
import app.request.ShopVideosByProductRequest;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;
import app.ui.util.ScreenUtils;
import api.model.ResponseDataBean;
import api.ApiRequest;
import manager.EventBusManager;
import manager.PlayListManager;
import account.AccountManager;

public class CelebrityHomeFragment extends AppFragment implements View.OnClickListener, Observer<Boolean> {

    public View titleLayout;
    public View messageFromLayout;
    public TextView titleText;
    public SimpleDraweeView coverImage;
    public ZoomVideoView videoView;
    public RecyclerView listView;
    public CelebrityHomeMongolianLayer mongolianLayer;
    public NumberTextView buyQuicklyText;
    public Button buyButton;
    public Button moreButton;
    public CelebrityHomeHeaderWidget headerWidget;
    public CelebrityHomeAdapter adapter;
    public ShameClothWidget shameClothWidget;

    public ValueAnimator progressAnimator;
    public View loadingView;

    public VideoPlayer player;

    /**
     * Filled from the "bean" argument in onCreate; setupViews and loadVideos dereference it, so
     * the fragment has to be built through newInstance.
     */
    public CelebrityDetailedBean celebrity;
    /**
     * When true, the booking actions start disabled behind shameClothWidget and are only enabled
     * by enableActions.
     */
    public boolean hidePrice;
    public boolean isUnknown;

    public ScrollTracker scrollListener;
    /**
     * Distance in pixels that the title bar covers at the top: page_padding_top plus a 50dp title,
     * e.g. 24px + 150px = 174px.
     */
    public int headerOffset;
    /**
     * Last page number requested; loadVideos increments it before each request, so the first
     * refresh asks for page 1.
     */
    public int pageIndex;

    /**
     * Created lazily and reused, so repeated taps on more show the same dialog instance.
     */
    public BusinessShareDialog detailDialog;

    /**
     * Packs the arguments that onCreate reads back under the same keys; changing a key here
     * without changing onCreate leaves the field at its default.
     */
    public static CelebrityHomeFragment newInstance(CelebrityDetailedBean bean, boolean hidePrice, boolean isUnknown) {
        CelebrityHomeFragment fragment = new CelebrityHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        bundle.putBoolean("hide_price", hidePrice);
        bundle.putBoolean("is_unknown", isUnknown);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_celebrity_home;
    }

    @Override
    public void initAdapter() {
        // The header fills the screen minus the 50dp bottom bar. When a navigation bar is present,
        // the real display metrics are used so that its height is included.
        float titleHeight = DimenUtils.dpToPx(context, 50);
        headerOffset = (int) (getResources().getDimension(R.dimen.page_padding_top) + titleHeight);
        player = new SimplePlayer();
        headerWidget = new CelebrityHomeHeaderWidget(context);
        // 头部高度为屏幕高度减去底部按钮高度
        DisplayMetrics metrics = ScreenUtils.hasNavigationBar(context)
                ? ScreenUtils.getRealMetrics(context)
                : ScreenUtils.getDisplayMetrics(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, metrics.heightPixels - (int) DimenUtils.dpToPx(context, 50));
        headerWidget.setLayoutParams(params);
        adapter = new CelebrityHomeAdapter();
        // Built here because its scrollThreshold field reads context as soon as it is constructed.
        scrollListener = new ScrollTracker();
    }

    @Override
    public void initView(@NonNull View contentView) {
        titleLayout = contentView.findViewById(R.id.layout_title);
        messageFromLayout = contentView.findViewById(R.id.layout_message_from);
        titleText = contentView.findViewById(R.id.tv_title);
        coverImage = contentView.findViewById(R.id.iv_cover);
        videoView = contentView.findViewById(R.id.texture_video_view);
        listView = contentView.findViewById(R.id.list_view);
        mongolianLayer = contentView.findViewById(R.id.layer_mongolian);
        buyQuicklyText = contentView.findViewById(R.id.btn_buy_quickly);
        buyButton = contentView.findViewById(R.id.btn_buy_quickly_2);
        moreButton = contentView.findViewById(R.id.btn_more);
        loadingView = contentView.findViewById(R.id.view_loading);
        shameClothWidget = contentView.findViewById(R.id.btn_shame_cloth);
    }

    @Override
    public void setupViews(@NonNull View view) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // 头部和底部占满一行
        layoutManager.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter position 0 is the header and position dataCount + 1 is the footer, so
                // both take the full span of 2; each video takes 1, giving two columns. For
                // example, with 6 videos, positions 0 and 7 fill a whole row.
                if (position == 0 || position == adapter.getDataCount() + 1) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        listView.setLayoutManager(layoutManager);
        int space = (int) DimenUtils.dpToPx(context, 7);
        listView.addItemDecoration(new GridItemDecoration(1, 2, 1, space, space));
        adapter.setHeaderView(headerWidget);
        listView.setAdapter(adapter);
        // set data
        titleText.setText(celebrity.getName());
        // The message-from row appears only when there is a sender name and a header-image object;
        // otherwise it keeps its layout visibility.
        if (!TextUtils.isEmpty(celebrity.getFromUserName()) && celebrity.getFromUserHeaderImgs() != null) {
            messageFromLayout.setVisibility(View.VISIBLE);
            ((SimpleDraweeView) messageFromLayout.findViewById(R.id.iv_message_avatar)).setImageURI(celebrity.getFromUserHeaderImgs().getSmall());
            ((TextView) messageFromLayout.findViewById(R.id.iv_message_from_name)).setText(String.format(Locale.CHINA, "来自%s", celebrity.getFromUserName()));
        }

        headerWidget.setBean(celebrity);
        // When orders are accepted, the price text is shown. The second button appears only for a
        // discounted price, and hidePrice disables both buttons until the shame cloth action runs.
        if (celebrity.isAcceptOrder()) {
            showPrice(celebrity.getDisplayPrice(), celebrity.getPrice());
            buyQuicklyText.setEnabled(!hidePrice);
            if (hidePrice) {
                shameClothWidget.setVisibility(View.VISIBLE);
                buyButton.setEnabled(false);
            }
            if (celebrity.getDisplayPrice() != celebrity.getPrice()) {
                buyButton.setVisibility(View.VISIBLE);
            }
        } else {
            // When orders are not accepted, the bar shows the server's message instead of a price
            // and cannot be tapped.
            buyQuicklyText.setText(celebrity.getAcceptOrderMessage());
            buyQuicklyText.setGravity(Gravity.CENTER);
            buyQuicklyText.setEnabled(false);
        }

    }

    /**
     * Each time the page becomes visible, playback is started or the cover is shown, and the list
     * is refreshed from page 1.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            playVideoOrShowCover(celebrity);
            loadVideos(true);
        }
    }

    @Override
    public void setListeners(@NonNull View view) {
        buyQuicklyText.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // 头部点击事件
        headerWidget.setActionListener(this::scrollToHeader);
        listView.addOnScrollListener(scrollListener);
        adapter.setLoadMoreListener(this::reloadVideos);
        adapter.setItemClickListener(listView, this::openVideoPlayer);
        // The shame cloth action is the only path that enables the booking buttons when hidePrice
        // is set.
        shameClothWidget.setActionListener(this::scheduleEnableActions);
        // 播放器监听
        player.addAnalyticsListener(new PlayerListener() {

            @Override
            public void onPrepared() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, float ratio) {
                // The display aspect ratio is the frame width times the pixel ratio divided by the
                // height; for example, 1280×720 with ratio 1 gives about 1.78. A zero dimension
                // falls back to a square ratio of 1.
                float currentRatio = 1f;
                if (width != 0 && height != 0) {
                    currentRatio = width * ratio / height;
                }
                videoView.setAspectRatio(currentRatio);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onCompletion() {

            }

            // Fades the cover to transparent over 250 ms and stops the loading bar. At the end of
            // the fade the cover is made invisible and its alpha is reset to 1, so a later
            // setVisibility(VISIBLE) shows it at full opacity again.
            @Override
            public void onStop2() {
                // 淡出封面图
                ObjectAnimator coverAlphaAnimator = ObjectAnimator.ofFloat(coverImage, View.ALPHA, 0);
                coverAlphaAnimator.setDuration(250);
                coverAlphaAnimator.addListener(new ViewAnimatorListener(coverImage) {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                        view.setAlpha(1F);
                    }
                });
                coverAlphaAnimator.start();
                stopLoadingAnimation();
            }

            @Override
            public void onFirstFrame() {
                if (celebrity.getCovers() != null) {
                    coverImage.setImageURI(celebrity.getCovers().getUrl());
                    coverImage.setVisibility(View.VISIBLE);
                    coverImage.setAlpha(1F);
                }
                ToastUtils.showText(context, "视频播放错误");
            }
        });
        // Registered here and removed in onDestroy, so onChanged only receives events while the
        // fragment exists.
        EventBusManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            celebrity = getArguments().getParcelable("bean");
            hidePrice = getArguments().getBoolean("hide_price");
            isUnknown = getArguments().getBoolean("is_unknown");
        }
    }

    /**
     * The player is released only if it was prepared. The animator is cancelled so that its update
     * listener stops touching loadingView.
     */
    @Override
    public void onDestroy() {
        // 清除播放器
        if (player.isPrepared()) {
            player.release();
        }
        // 取消动画
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        EventBusManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (player.isPrepared() && player.isPlaying()) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only at the very top of the list, which matches ScrollTracker pausing
        // the player whenever the offset is not zero.
        if (player.isPrepared() && !player.isPlaying() && scrollListener.getScrollOffset() == 0) {
            player.prepare();
        }
    }

    /**
     * Does nothing unless checkLogin(true) passes. Otherwise it records a click event and opens
     * the order screen with the product built from the celebrity, using alpha fade animations.
     */
    public final void openCreateOrder() {
        if (!checkLogin(true)) {
            return;
        }
        ProductBean productBean = celebrity.toProduct();
        MobclickAgent.onEvent(context, "CreateOrder_Click", "明星详情页面");
        Intent intent = new Intent(context, CreateOrderActivity.class);
        intent.putExtra("product", productBean);
        intent.putExtra("is_unknown", isUnknown);
        startActivity(intent, ActivityOptions.makeCustomAnimation(getContext(), R.anim.in_alpha, R.anim.out_alpha).toBundle());
    }


    /**
     * A true event loads the next page and does not refresh; null or false is ignored.
     */
    @Override
    public void onChanged(@Nullable Boolean aBoolean) {
        if (aBoolean != null && aBoolean) {
            loadVideos(false);
        }
    }

    // 有视频时播放视频，否则显示封面
    public final void playVideoOrShowCover(CelebrityDetailedBean item) {
        if (!TextUtils.isEmpty(item.getVideoUrl()) && !player.isPrepared()) {
            player.initialize(context);
            player.setVideoTextureView(videoView);
            player.setDataSource(item.getVideoUrl());
            player.setMuted(true);
            // The loading bar runs from here until the player's onStop2 callback calls
            // stopLoadingAnimation.
            player.play();
            startLoadingAnimation();
        } else if (item.getCovers() != null) {
            coverImage.setImageURI(item.getCovers().getUrl());
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    public final void loadVideos(boolean isRefresh) {
        ApiRequest request = new ShopVideosByProductRequest(isRefresh);
        request.addParam("shopId", celebrity.getShopId());
        // A refresh restarts pageIndex, so it asks for the first page. Other calls ask for the
        // page after the last one requested.
        if (isRefresh) {
            pageIndex = 0;
        }
        // pageIndex is advanced here, before the response arrives, so it moves forward on failed
        // requests as well.
        request.addParam("page", String.valueOf(++pageIndex));
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<VideoBean>>() {
            @Override
            public void onError(int code, String message) {
                // On error, paging is marked as finished and the sample section in the header
                // stays visible only if videos were already loaded.
                adapter.updateHasMore(false, true);
                headerWidget.setSamplesVisible(adapter.getDataCount() > 0);
                PlayListManager.getInstance().setPlayList(null);
            }

            @Override
            public void onSuccess(ResponseDataBean<VideoBean> body) {
                // A response without a list changes nothing, including the has-more state.
                if (body.getList() == null) {
                    return;
                }
                // 添加数据
                adapter.addAllItems(body.getList());
                adapter.setHasMore(body.isHasMore());
                // 当没有更多
                if (!body.isHasMore() && adapter.getDataCount() > 0) {
                    adapter.setNoMore(true);
                }
                adapter.notifyDataSetChanged();
                headerWidget.setSamplesVisible(adapter.getDataCount() > 0);
                PlayListManager.getInstance().setPlayList((ArrayList<VideoBean>) body.getList());
                if (!body.isHasMore()) {
                    PlayListManager.getInstance().setPlayList(null);
                }
            }

            @Override
            public void onComplete(boolean isRefresh) {
                if (isRefresh) {
                    adapter.clearItems();
                }
            }
        };
        // The subscription is kept in disposables together with the timer from
        // scheduleEnableActions.
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }


    /**
     * Prices arrive as ints and are formatted by NumberFormatter. The span offsets rely on the "¥
     * " prefix being two characters long.
     */
    public final void showPrice(int display, int origin) {
        if (display == origin) {
            String money = NumberFormatter.formatMoney(display);
            SpannableString number = new SpannableString(String.format("¥ %s 立即预约", money));
            AbsoluteSizeSpan one = new AbsoluteSizeSpan(15, true);
            // For money "99" the text is "¥ 99 立即预约": index 0 is the 15sp currency sign, and
            // indices 2 to 4 hold the 22sp amount.
            number.setSpan(one, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan two = new AbsoluteSizeSpan(22, true);
            number.setSpan(two, 2, money.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            buyQuicklyText.setText(number);
            buyQuicklyText.setGravity(Gravity.CENTER);
        } else {
            String disPrice = NumberFormatter.formatMoney(display);
            String oldPrice = NumberFormatter.formatMoney(origin);
            // For display "80" and origin "99" the text is "¥ 80 ¥99". The old price starts at
            // disPrice.length() + 3 = 5 and runs to the end, so "¥99" is drawn in 13sp gray with a
            // strikethrough.
            SpannableString number = new SpannableString(String.format("¥ %s ¥%s", disPrice, oldPrice));
            AbsoluteSizeSpan one = new AbsoluteSizeSpan(15, true);
            number.setSpan(one, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan two = new AbsoluteSizeSpan(22, true);
            number.setSpan(two, 2, disPrice.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan three = new AbsoluteSizeSpan(13, true);
            number.setSpan(three, disPrice.length() + 3, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan four = new ForegroundColorSpan(0xff94949a);
            number.setSpan(four, disPrice.length() + 3, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StrikethroughSpan five = new StrikethroughSpan();
            number.setSpan(five, disPrice.length() + 3, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyQuicklyText.setText(number);
        }
    }

    public final void showDetailDialog() {
        if (detailDialog == null) {
            detailDialog = new BusinessShareDialog(context, R.style.Dialog);
        }
        // The shop id is set on every call, so the reused dialog follows the current celebrity.
        detailDialog.setShopId(celebrity.getShopId());
        if (!detailDialog.isShowing()) {
            detailDialog.show();
        }
    }

    /**
     * Builds a VideoBean from the celebrity itself, using the shop id as the video id, so the
     * share dialog can show this page's main video. Booking from the dialog goes through the same
     * login check as the bottom buttons.
     */
    public final void showVideoDialog() {
        ShareDialog videoDialog = new ShareDialog(context, R.style.Dialog);
        VideoBean videoBean = new VideoBean();

        videoBean.videoId = celebrity.getShopId();
        videoBean.covers = celebrity.getCovers();
        videoBean.videoUrl = celebrity.getVideoUrl();
        videoBean.shopName = celebrity.getName();
        videoBean.openStatus = 1;
        videoDialog.bind(videoBean, -1);
        videoDialog.canOrder = celebrity.isAcceptOrder();
        videoDialog.orderListener = new ShareDialog.ShareListener() {
            @Override
            public void onVideoChanged(VideoBean item) {

            }

            @Override
            public void onBook() {
                openCreateOrder();
            }
        };
        if (!videoDialog.isShowing()) {
            videoDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 购买
            case R.id.btn_buy_quickly:
            case R.id.btn_buy_quickly_2:
                // 立即购买
                openCreateOrder();
                break;
            case R.id.btn_more:
                // Logged-in business users get the business share dialog; all other users,
                // including guests, get the video share dialog.
                if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getMember().isBusinessUser()) {
                    showDetailDialog();
                } else {
                    showVideoDialog();
                }
                break;
            default:
                break;
        }
    }


    // 开始loading动画
    public final void startLoadingAnimation() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // The bar grows from its left edge. Each 600 ms cycle scales it from 0.1 to 2 times
            // its width with accelerating speed, then restarts.
            loadingView.setPivotX(0);
            progressAnimator = ValueAnimator.ofFloat(0.1F, 2F);
            progressAnimator.addUpdateListener(this::updateLoadingAnimation);
            progressAnimator.setRepeatMode(ValueAnimator.RESTART);
            progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
            progressAnimator.setDuration(600);
            progressAnimator.setInterpolator(new AccelerateInterpolator());
            progressAnimator.start();
        }
    }

    private void updateLoadingAnimation(ValueAnimator animator) {
        loadingView.setScaleX((Float) animator.getAnimatedValue());
        // Alpha is 1.5 minus the scale, so it reaches 0 when the scale reaches 1.5, and the bar
        // fades out before it finishes growing.
        loadingView.setAlpha(1.5F - (Float) animator.getAnimatedValue());
    }

    /**
     * Cancelling leaves the field set, which is why onDestroy can cancel it again without a null
     * check failing.
     */
    public final void stopLoadingAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void scrollToHeader() {
        // dy is the header height minus the title-bar offset minus the current scroll. For
        // example, 1800 - 174 - 300 = 1326px, which brings the header's bottom edge under the
        // title bar.
        int dy = headerWidget.getHeight() - headerOffset - scrollListener.getScrollOffset();
        listView.smoothScrollBy(0, dy);
    }

    private void reloadVideos() {
        loadVideos(false);
    }

    /**
     * All loaded videos are copied into the shared play list before the player screen opens, so
     * the screen can page through the same items starting at the tapped position.
     */
    private void openVideoPlayer(int count, View view, int position) {
        ArrayList<VideoBean> videoList = new ArrayList<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            videoList.add((VideoBean) adapter.getItem(i));
        }
        PlayListManager.getInstance().setPlayList(videoList);
        Intent intent = new Intent(getContext(), SinglePlayActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("type", 0);
        intent.putExtra("hasMore", adapter.isHasMore());
        intent.putExtra("celebrity", celebrity);
        startActivity(intent);

    }

    /**
     * The widget is reset first, then after 3 seconds enableActions runs on the main thread,
     * because it changes views.
     */
    private void scheduleEnableActions() {
        shameClothWidget.reset();
        disposables.add(Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::enableActions));
    }

    /**
     * Ends the hidePrice state: the widget refreshes and fades out, and both booking buttons
     * become tappable.
     */
    private void enableActions(Long aLong) throws Exception {
        shameClothWidget.refresh();
        shameClothWidget.fadeOut();
        buyQuicklyText.setEnabled(true);
        buyButton.setEnabled(true);
    }

    /**
     * The scroll position is rebuilt from the dy values of each onScrolled call, so it is only
     * correct if this listener has seen every scroll since the list was created.
     */
    public class ScrollTracker extends RecyclerView.OnScrollListener {
        public float totalDy;
        public float lastRatio;
        /**
         * The last 200dp of header height are excluded from the fade distance, so the title bar is
         * fully opaque before the header fully leaves the screen.
         */
        public int scrollThreshold = (int) DimenUtils.dpToPx(context, 200);

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            totalDy += dy;
            // Example: header 1800px, headerOffset 174px and threshold 600px give a fade distance
            // of 1026px, so totalDy = 513 gives ratio 0.5, a title alpha of 0.5 and a background
            // alpha of 127.
            float scrollTotal = headerWidget.getHeight() - headerOffset - scrollThreshold;
            float ratio = totalDy / scrollTotal;
            // 不更新状态
            if (ratio > 1 && lastRatio == 1) {
                // Once the ratio has been clamped to 1, further scrolling down skips both the fade
                // updates and the player check; the player was already paused when totalDy left 0.
                return;
            }
            if (ratio < 0) {
                ratio = 0;
            }
            if (ratio > 1) {
                ratio = 1;
            }
            lastRatio = ratio;
            titleText.setAlpha(ratio);
            messageFromLayout.setAlpha(1 - ratio);
            // The bar background keeps the same dark color and only its alpha follows the ratio.
            titleLayout.setBackgroundColor(Color.argb((int) (255 * ratio), 14, 14, 19));

            mongolianLayer.setProgress(ratio);
            // 检查播放器状态
            if (player.isPrepared()) {
                // Playback restarts only at an offset of exactly 0. Any other offset pauses a
                // playing player, so a small scroll back that stops short of the top stays paused.
                if (totalDy == 0) {
                    if (!player.isPlaying()) {
                        player.prepare();
                    }
                } else if (player.isPlaying()) {
                    player.pause();
                }
            }
        }

        /**
         * The float total is truncated to int for callers such as scrollToHeader and onResume.
         */
        public int getScrollOffset() {
            return (int) totalDy;
        }
    }

}
