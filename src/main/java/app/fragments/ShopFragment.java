/*
 * Shows one shop's home screen: a header with the shop's products, a two-column grid of its
 * videos, and a top bar, player and overlay that all follow the list's scroll. onCreate turns the
 * "bean" argument into the ShopDetailBean that every later step reads. Each time the fragment
 * becomes visible, it binds the player and requests products; whether that request succeeds or
 * fails, the video list is then refreshed from page one. Later pages come from the adapter's
 * load-more callback or from a true value on the event bus.
 */
package app.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.BusinessShareDialog;
import app.dialog.VideoMoreDialog;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.GridLayoutManager;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.BargainLaunchActivity;
import com.ixrorel.wishare.activities.CreateOrderActivity;
import com.ixrorel.wishare.activities.SinglePlayActivity;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.beans.ShopBean;
import com.ixrorel.wishare.beans.ShopDetailBean;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.view.CelebrityHomeMongolianLayer;
import com.ixrorel.wishare.widgets.ShareShopCountdownWidget;
import com.ixrorel.wishare.widgets.ShopHeaderProductWidget;
import com.ixrorel.wishare.widgets.ShopHeaderWidget;
import com.ixrorel.wishare.widgets.ShopTopBarWidget;
import com.ixrorel.wishare.widgets.ShopVideoPlayerWidget;

import ui.base.AppFragment;

import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CelebrityHomeAdapter;

import app.request.ShopVideosRequest;
import app.request.ProductsByShopRequest;

import api.model.ResponseDataBean;

import app.ui.util.DimenUtils;
import app.ui.util.ScreenUtils;

import app.ui.click.ToastUtils;

import api.ApiRequest;

import manager.EventBusManager;
import manager.PlayListManager;

import app.network3.HttpManager;

import app.decoration.GridItemDecoration;

import widget.offset.OffsetController;

/**
 * 场景：店铺首页
 */
public class ShopFragment extends AppFragment implements Observer<Boolean>, View.OnClickListener {

    /**
     * Null when no "bean" argument was given, although view setup, loading and the menus all
     * dereference it.
     */
    public ShopDetailBean shopDetail;
    /**
     * Read from the "is_traveler" argument; false by default.
     */
    public boolean isTraveler;

    // 刷新布局
    public RefreshLayout refreshLayout;
    // 控件：顶部导航
    public ShopTopBarWidget topBar;
    // 视频播放器
    public ShopVideoPlayerWidget videoPlayer;

    public RecyclerView recyclerView;

    // 控件：页头
    public ShopHeaderWidget headerWidget;
    // 视频列表适配器
    public CelebrityHomeAdapter videoAdapter;

    // 蒙层
    public CelebrityHomeMongolianLayer mongolianLayer;
    // 显示更多按钮
    public Button moreButton;
    // 分享倒计时
    public ShareShopCountdownWidget countdownWidget;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop;
    }

    /**
     * Only looks up views; headerWidget is built in initAdapter, not here.
     */
    @Override
    public void initView(@NonNull View contentView) {
        refreshLayout = contentView.findViewById(R.id.index_refresh_layout);
        topBar = contentView.findViewById(R.id.layout_title);
        videoPlayer = contentView.findViewById(R.id.widget_shop_video_player);
        recyclerView = contentView.findViewById(R.id.list_view);
        mongolianLayer = contentView.findViewById(R.id.layer_mongolian);
        moreButton = contentView.findViewById(R.id.btn_more);
        countdownWidget = contentView.findViewById(R.id.widget_share_shop_countdown);
    }

    /**
     * headerWidget and videoAdapter are created here and used by setupViews and setListeners, so
     * this method must run before them.
     */
    @Override
    public void initAdapter() {
        // Uses the real screen height, including the navigation bar area when there is one, so the
        // header is at least one screen tall.
        DisplayMetrics displayMetrics = ScreenUtils.hasNavigationBar(context) ?
                ScreenUtils.getRealMetrics(context) : ScreenUtils.getDisplayMetrics(context);

        headerWidget = new ShopHeaderWidget(context);
        int headerMinHeight;
        // Traveler mode subtracts 60dp, the same amount setupViews reserves at the bottom of the
        // list for the countdown.
        if (isTraveler) {
            headerMinHeight = displayMetrics.heightPixels - (int) DimenUtils.dpToPx(context, 60.0F);
        } else {
            headerMinHeight = displayMetrics.heightPixels;
        }
        headerWidget.setMinimumHeight(headerMinHeight);
        headerWidget.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        videoAdapter = new CelebrityHomeAdapter();
    }

    @Override
    public void setupViews(@NonNull View contentView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // 页头与列表尾部占满整行
        layoutManager.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Position 0 is the header and position dataCount+1 is the footer after all items,
                // and both span two columns. With 4 videos, positions 1 to 4 take one column each
                // and position 5 is full width.
                return i == 0 || i == videoAdapter.getDataCount() + 1 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        int pd = (int) DimenUtils.dpToPx(context, 7.0F);
        recyclerView.addItemDecoration(new GridItemDecoration(1, 2, 1, pd, pd));
        videoAdapter.setHeaderView(headerWidget);
        recyclerView.setAdapter(videoAdapter);

        refreshLayout.setRecyclerView(recyclerView);
        // The top bar, player and overlay each receive the list's scroll updates.
        refreshLayout.getScrollHelper().addListener(topBar);
        refreshLayout.getScrollHelper().addListener(videoPlayer);
        refreshLayout.getScrollHelper().addListener(mongolianLayer);

        // This controller always reports an offset of 0 and discards any offset change.
        refreshLayout.setViewHolder(new OffsetController() {
            @Override
            public int getOffset() {
                return 0;
            }

            @Override
            public void setOffset(int v) {

            }

            @Override
            public void addOffset(int v) {

            }
        });

        // Relies on shopDetail having been set in onCreate.
        topBar.setTitle(shopDetail.getName());
        headerWidget.setBean(shopDetail);
        // The list's layout params must be FrameLayout params here, or the cast throws.
        if (isTraveler) {
            // 设置底部边距
            ((FrameLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = (int) DimenUtils.dpToPx(context, 60.0F);
            // The margin was changed in place, so a new layout pass is needed for it to take
            // effect.
            recyclerView.requestLayout();

            countdownWidget.setVisibility(View.VISIBLE);
            // Counts down to the shop's expiry time until onDestroyView stops it.
            countdownWidget.startCountdown(shopDetail.getExpireTime());

            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        // Runs on every show, not just the first, so returning to the screen reloads the products
        // and then the first page of videos.
        if (visibility) {
            videoPlayer.bindShop(shopDetail);
            loadProducts();
        }
    }

    @Override
    public void setListeners(@NonNull View contentView) {
        // Both actions ignore a null product and stop when checkLogin(true) fails. A missing cover
        // is filled from the shop's covers before the product is sent as the "product" extra to
        // the next screen with a fade.
        headerWidget.setOnBuyListener(new ShopHeaderProductWidget.OnBuyListener() {
            @Override
            public void onBuy(ProductBean productBean) {
                if (productBean == null)
                    return;

                if (!checkLogin(true))
                    return;

                if (productBean.getCover() == null)
                    productBean.setCover(shopDetail.getCovers());

                Intent intent = new Intent(getContext(), CreateOrderActivity.class);
                intent.putExtra("product", productBean);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.in_alpha, R.anim.out_alpha).toBundle();
                startActivity(intent, bundle);
            }

            @Override
            public void onBargain(ProductBean productBean) {
                if (productBean == null)
                    return;

                if (!checkLogin(true))
                    return;

                // Bargaining is refused for business accounts, with a toast.
                if (AccountManager.getInstance().getMember().isBusinessUser()) {
                    ToastUtils.showText(context, "代理商暂不支持此功能");
                    return;
                }

                if (productBean.getCover() == null)
                    productBean.setCover(shopDetail.getCovers());

                Intent intent = new Intent(getContext(), BargainLaunchActivity.class);
                intent.putExtra("product", productBean);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.in_alpha, R.anim.out_alpha).toBundle();
                startActivity(intent, bundle);
            }
        });

        moreButton.setOnClickListener(this);

        videoAdapter.setLoadMoreListener(this::loadMoreVideos);
        videoAdapter.setItemClickListener(recyclerView, (index, view, position) -> {
            openSinglePlay(index, view, position);
        });

        // Paired with removeObserver in onDestroyView; while registered, bus values arrive in
        // onChanged.
        EventBusManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroyView() {
        // The player and countdown are stopped and the observer removed before super, while the
        // views still exist.
        videoPlayer.releasePlayer();
        countdownWidget.stopCountdown();

        EventBusManager.getInstance().removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onChanged(@Nullable Boolean value) {
        // Null and false are ignored; true appends the next page without going back to page one.
        if (value != null && value) {
            loadVideos(false);
        }
    }

    /**
     * Requests the shop's products and stamps each with the shop name for the header, then moves
     * on to refreshing the videos.
     */
    public final void loadProducts() {
        ApiRequest request = new ProductsByShopRequest();
        request.addParam("shopId", shopDetail.getShopId());
        request.callback = new ApiRequest.RequestCallback<List<ProductBean>>() {
            @Override
            public void onSuccess(List<ProductBean> data) {
                try {
                    if (data != null && data.size() > 0) {
                        for (ProductBean item : data) {
                            item.setShopName(shopDetail.getName());
                        }
                        headerWidget.setProducts(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the video refresh still runs if setting the products
                    // throws; onError does the same, so videos load whatever the product request
                    // returns.
                    loadVideos(true);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                loadVideos(true);
            }

            @Override
            public void onComplete(boolean isRefresh) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    // 当前视频页码
    public int pageIndex = 0;

    /**
     * 加载视频列表
     */
    public final void loadVideos(boolean loadUp) {
        // With loadUp the counter resets, so the request asks for page 1; otherwise it asks for
        // the page after the last one, for example 2 after a refresh. The counter advances when
        // the request is built, before any result arrives.
        ApiRequest request = new ShopVideosRequest(loadUp);
        request.addParam("shopId", shopDetail.getShopId());
        // A refresh starts again from the first page
        if (loadUp) {
            pageIndex = 0;
        }
        request.addParam("page", String.valueOf(++pageIndex));
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<VideoBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<VideoBean> data) {
                // A null list leaves the adapter and the play list unchanged.
                if (data.getList() == null)
                    return;

                videoAdapter.addAllItems(data.getList());
                videoAdapter.setHasMore(data.isHasMore());
                videoAdapter.notifyDataSetChanged();
                videoAdapter.notifyDataSetChanged();
                // The no-more marker is set only when there is at least one item to show it under.
                if (!data.isHasMore() && videoAdapter.getDataCount() > 0) {
                    videoAdapter.setNoMore(true);
                }
                if (videoAdapter.getDataCount() > 0) {
                    headerWidget.showTagView();
                }
                // The shared play list receives only this page's items and is cleared again when
                // this was the last page; the raw cast needs the list to be an ArrayList at run
                // time.
                PlayListManager.getInstance().setPlayList((ArrayList) data.getList());
                if (!data.isHasMore()) {
                    PlayListManager.Holder.INSTANCE.setPlayList(null);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // On failure, the list stops offering more pages and the shared play list is
                // cleared.
                videoAdapter.updateHasMore(false, true);
                PlayListManager.getInstance().setPlayList(null);
            }

            @Override
            public void onComplete(boolean isRefresh) {
                // When the callback reports a refresh, the items already in the adapter are
                // removed.
                if (isRefresh) {
                    videoAdapter.clearItems();
                }
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    private void loadMoreVideos() {
        loadVideos(false);
    }

    /**
     * Copies every loaded item, each cast to VideoBean, into the shared play list. It then opens
     * the single player at the tapped position with type 0, the current has-more flag and an empty
     * celebrity bean whose acceptOrder is false.
     */
    private void openSinglePlay(int index, View view, int position) {
        ArrayList<VideoBean> videoBeans = new ArrayList<>();
        for (int i = 0; i < videoAdapter.getDataCount(); i++) {
            videoBeans.add((VideoBean) videoAdapter.getItem(i));
        }

        // 空数据
        CelebrityDetailedBean collectionBean = new CelebrityDetailedBean();
        collectionBean.acceptOrder = false;
        PlayListManager.getInstance().setPlayList(videoBeans);

        Intent intent = new Intent(getContext(), SinglePlayActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("type", 0);
        intent.putExtra("hasMore", videoAdapter.isHasMore());
        intent.putExtra("celebrity", collectionBean);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        // Playback follows the fragment: it pauses before the fragment pauses and resumes after
        // the fragment resumes.
        videoPlayer.pausePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.resumePlayer();
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.btn_more) {
            showMoreMenu();
        }
    }

    public final void showMoreMenu() {
        // Business users whose shop has no config, or a config that does not allow sharing, get
        // the business share dialog instead of the normal sheet.
        if (AccountManager.getInstance().getMember().isBusinessUser() && (shopDetail.getShopConfig() == null || !shopDetail.getShopConfig().isCanShare())) {
            BusinessShareDialog dialog = new BusinessShareDialog(context, R.style.Dialog);
            dialog.setShopId(shopDetail.getShopId());
            dialog.show();
            return;
        }

        VideoMoreDialog.ShopSheetBuilder builder = new VideoMoreDialog.ShopSheetBuilder(context);
        builder.setShowTopRow(true);
        // setCopyHidden is passed true for business users and false for everyone else.
        builder.setCopyHidden(AccountManager.getInstance().getMember().isBusinessUser());
        builder.setShop(shopDetail);
        builder.build().show();
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        if (getArguments() != null) {
            ShopBean shopBean = getArguments().getParcelable("bean");
            if (shopBean != null) {
                // 通过 Parcel 将 ShopBean 转为 ShopDetailBean
                Parcel parcel = Parcel.obtain();
                // The ShopBean is written out and the parcel rewound to 0 so reading starts at the
                // first written value; the result is correct only if ShopDetailBean's creator
                // reads fields in the order ShopBean writes them.
                shopBean.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                shopDetail = ShopDetailBean.CREATOR.createFromParcel(parcel);
                // recycle returns the parcel to the pool, so it must not be used after this line.
                parcel.recycle();
            }
            // If there is no "bean" argument, shopDetail stays null while isTraveler is still
            // read.
            isTraveler = getArguments().getBoolean("is_traveler", false);
        }
    }

    /**
     * The "bean" and "is_traveler" keys must match the ones onCreate reads.
     */
    public static ShopFragment newInstance(ShopBean shop, boolean isTraveler) {
        ShopFragment fragment = new ShopFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", shop);
        bundle.putBoolean("is_traveler", isTraveler);
        fragment.setArguments(bundle);
        return fragment;
    }
}
