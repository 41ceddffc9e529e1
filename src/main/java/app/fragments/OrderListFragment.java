/*
 * Shows a paged list of orders filtered by one status code, loads it from the server and handles
 * actions on each item. Setup runs through the base fragment hooks: initAdapter creates the
 * adapter, initView finds the views, setupViews wires the refresh layout and reads the status from
 * the "tag" argument, and setListeners connects pull-to-refresh, load-more and item clicks. Both
 * refresh and load-more go through loadOrders, which uses the shared pageIndex to request the next
 * page of 20 orders. Item buttons open the payment, evaluation, upgrade, support or playback
 * screens, or send cancel, delete and receipt requests; a confirmed result either reloads page one
 * or removes the row.
 */
package app.fragments;

import androidx.annotation.NonNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.CustomerActivity;
import com.ixrorel.wishare.activities.EvaluateActivity;
import com.ixrorel.wishare.activities.OrderDetailActivity;
import com.ixrorel.wishare.activities.PayActivity;
import com.ixrorel.wishare.activities.SinglePlayActivity;
import com.ixrorel.wishare.activities.UpgradeActivity;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.beans.VideoBean;
import com.umeng.analytics.MobclickAgent;

import ui.base.AppFragment;

import java.util.ArrayList;

import api.ApiRequest;

import app.request.OrderCancelRequest;
import app.request.OrderDeleteRequest;
import app.request.OrderListRequest;
import app.request.OrderReceiptRequest;
import app.request.OrderVideoRequest;

import order.list.OrderListAdapter;

import api.model.ResponseDataBean;
import app.network3.HttpManager;
import com.ixrorel.basic.refresh.HeaderRefreshHolder;
import app.ui.click.ToastUtils;

/**
 * 订单列表
 */
public class OrderListFragment extends AppFragment {
    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public OrderListAdapter adapter;
    /**
     * Becomes visible only when a list request fails while the adapter holds no orders; any
     * successful load hides it.
     */
    public View emptyView;

    /**
     * 订单状态：
     * 0.无 1.待付款 2.待接单 3.已接单 7.已取消 11.待评价 13.已完成
     */
    public int statusFilter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_item;
    }

    @Override
    public void initView(@NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        emptyView = rootView.findViewById(R.id.layout_empty);
    }

    /**
     * Uses refreshLayout, recyclerView and adapter, so initView and initAdapter must already have
     * run. A missing bundle or tag leaves statusFilter at 0, and that value is sent as the status.
     */
    @Override
    public void setupViews(@NonNull View rootView) {
        HeaderRefreshHolder viewHolder = rootView.findViewById(R.id.refresh_header_view);
        refreshLayout.setViewHolder(viewHolder);
        refreshLayout.setRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The null check is required because statusCodeOf switches on the string, and a switch on
        // a null String throws NullPointerException.
        if (getArguments() != null && getArguments().getString("tag") != null)
            statusFilter = statusCodeOf(getArguments().getString("tag"));
    }

    @Override
    public void setListeners(@NonNull View rootView) {
        // Pull-to-refresh always restarts at page one, while load-more continues from the current
        // pageIndex.
        refreshLayout.setOnRefreshListener(this::refreshFirstPage);
        adapter.setLoadMoreListener(this::loadNextPage);
        adapter.setItemClickListener(recyclerView, this::onItemChildClick);
    }

    @Override
    public void initAdapter() {
        adapter = new OrderListAdapter();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // Each time the fragment becomes visible, it asks the refresh layout to enter its
        // refreshing state; becoming hidden does nothing.
        if (isVisibleToUser)
            refreshLayout.setRefreshing(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is still null if initAdapter never ran; otherwise the adapter's timers are
        // cancelled when the fragment is destroyed.
        if (adapter != null)
            adapter.cancelAllTimers();
    }

    /**
     * Holds the number of the last page requested. loadOrders resets it to 0 on clear and
     * pre-increments it before sending, so the first request asks for page 1.
     */
    public int pageIndex = 0;

    /**
     * 加载新数据
     */
    private void refreshFirstPage() {
        // loadOrders(true) resets this to 0 and then increments it, so the request still asks for
        // page 1.
        pageIndex = 1;
        loadOrders(true);
    }

    /**
     * 接着加载
     */
    private void loadNextPage() {
        // pageIndex keeps counting here: after page 1 this call sends page 2, and the next sends
        // page 3.
        loadOrders(false);
    }

    /**
     * 项目点击事件
     */
    private void onItemChildClick(int position, View view, int itemPosition) {
        // The row is looked up by itemPosition; if no item is found, the click is ignored.
        OrderBean orderBean = adapter.getItem(itemPosition);
        if (orderBean == null)
            return;
        // Each known child view id maps to one action; a click anywhere else on the row opens the
        // order detail screen.
        switch (view.getId()) {
            case R.id.btn_pay:
                // The analytics event is logged before the payment screen opens; the whole order
                // is passed under the "order" key.
                MobclickAgent.onEvent(context, "OrderList", "未付款订单-支付按钮点击量");
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("order", orderBean);
                startActivity(intent);
                break;
            case R.id.btn_evaluate:
                intent = new Intent(context, EvaluateActivity.class);
                intent.putExtra("bean", orderBean);
                startActivity(intent);
                break;
            case R.id.btn_cancel:
                cancelOrder(orderBean);
                break;
            case R.id.btn_contact:
                contactCustomer(orderBean.getOrderId());
                break;
            case R.id.tv_time_line:
                // The time-line text does not open a screen; it only asks the list to enter its
                // refreshing state.
                refreshLayout.setRefreshing(true);
                break;
            case R.id.btn_upgrade:
                upgradeOrder(orderBean);
                break;
            case R.id.btn_receipt:
                confirmReceipt(orderBean);
                break;
            case R.id.tv_copy_id:
                copyOrderId(orderBean.getOrderId());
                break;
            case R.id.btn_delete:
                // The adapter position is passed along so the row can be removed once the server
                // confirms the delete.
                deleteOrder(orderBean, itemPosition);
                break;
            case R.id.btn_play_video:
                playVideo(orderBean.getOrderId());
                break;
            default:
                Intent orderDetailIntent = new Intent(context, OrderDetailActivity.class);
                orderDetailIntent.putExtra("bean", orderBean);
                startActivity(orderDetailIntent);
                break;
        }
    }

    /**
     * 获取订单对应视频
     */
    public final void playVideo(String orderId) {
        ApiRequest apiRequest = new OrderVideoRequest();
        apiRequest.addParam("orderId", orderId);
        apiRequest.callback = new ApiRequest.RequestCallback<VideoBean>() {
            @Override
            public void onSuccess(VideoBean videoBean) {
                // A null result is dropped without feedback, and so are errors, because onError
                // and onComplete are empty.
                if (videoBean == null)
                    return;
                Intent playIntent = new Intent(context, SinglePlayActivity.class);
                // The player receives a list, so the single video is wrapped and sent with
                // position 0, hasMore false and type 1.
                ArrayList<VideoBean> videoBeanArray = new ArrayList<>();
                videoBeanArray.add(videoBean);
                playIntent.putExtra("beans", videoBeanArray);
                playIntent.putExtra("position", 0);
                playIntent.putExtra("hasMore", false);
                playIntent.putExtra("type", 1);
                startActivity(playIntent);

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        // The subscription is added to disposables, the same way every request in this class is
        // handled.
        disposables.add(HttpManager.getInstance()
                .subscribeRequestOnIo(apiRequest));
    }

    /**
     * 删除订单
     *
     * @param orderBean 订单实体
     */
    public final void deleteOrder(OrderBean orderBean, int position) {
        ApiRequest apiRequest = new OrderDeleteRequest();
        apiRequest.addParam("orderId", orderBean.getOrderId());
        apiRequest.callback = new ApiRequest.RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Only an explicit true removes the row; null or false leaves the list unchanged.
                // notifyItemRemoved updates just that one row instead of rebinding the whole list.
                if (data == null || !data)
                    return;
                adapter.removeItemAt(position);
                adapter.notifyItemRemoved(position);
            }

            @Override
            public void onError(int code, String message) {
                // The server's message is shown as a toast, and the list is left unchanged.
                ToastUtils.showText(context, message);
            }

            @Override
            public void onComplete(boolean success) {


            }
        };
        disposables.add(HttpManager.getInstance()
                .subscribeRequestOnIo(apiRequest));
    }

    /**
     * 复制订单号！
     *
     * @param orderId 订单号
     */
    public final void copyOrderId(String orderId) {
        // getSystemService can return null, which is why the clip is set only after a null check.
        // "id" is the clip's label and the order id is its text.
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("id", orderId);
        if (clipboardManager != null)
            clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showText(context, "单号复制成功");
    }

    /**
     * 确认收货
     *
     * @param orderBean 订单实体类
     */
    public final void confirmReceipt(OrderBean orderBean) {
        ApiRequest apiRequest = new OrderReceiptRequest();
        apiRequest.addParam("orderId", orderBean.getOrderId());
        apiRequest.callback = new ApiRequest.RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data == null || !data)
                    return;
                // A confirmed receipt reloads the list from page 1; a null or false result changes
                // nothing.
                loadOrders(true);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(context, message);
            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        disposables.add(HttpManager.getInstance()
                .subscribeRequestOnIo(apiRequest));
    }

    /**
     * 拉取订单列表
     *
     * @param clear 是否清空原数据
     */
    public final void loadOrders(boolean clear) {
        // Resetting here makes the pre-increment below send page 1. For example, after pages 1 and
        // 2 have loaded, loadOrders(false) sends page=3 and loadOrders(true) sends page=1.
        if (clear)
            pageIndex = 0;
        ApiRequest apiRequest = new OrderListRequest(clear);
        apiRequest.addParam("page", String.valueOf(++pageIndex));
        // The page size is fixed at 20. status carries statusFilter, for example 11 for the tag
        // that maps to 11.
        apiRequest.addParam("limit", "20");
        apiRequest.addParam("status", String.valueOf(statusFilter));
        apiRequest.callback = new ApiRequest.RequestCallback<ResponseDataBean<OrderBean>>() {
            public boolean clear;

            @Override
            public void onSuccess(ResponseDataBean<OrderBean> responseDataBean) {
                // Any success hides the empty view and appends the returned page to the adapter's
                // items. isHasMore then sets both the has-more state and the no-more flag, so a
                // false result marks the list as complete.
                emptyView.setVisibility(View.GONE);
                adapter.addAllItems(responseDataBean.getList());
                adapter.updateHasMore(responseDataBean.isHasMore(), false);
                adapter.notifyDataSetChanged();
                adapter.setNoMore(!responseDataBean.isHasMore());
            }

            @Override
            public void onError(int code, String message) {
                // The empty view appears only if the adapter holds nothing; when a later page
                // fails, the rows already loaded stay visible.
                if (adapter.getDataCount() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete(boolean success) {
                clear = success;
                // The refresh indicator is turned off whether the request succeeded or failed.
                refreshLayout.setRefreshing(false);
                if (clear)
                    adapter.clearItems();
            }
        };
        disposables.add(HttpManager.getInstance()
                .subscribeRequestOnIo(apiRequest));
    }

    /**
     * 取消订单
     *
     * @param orderBean 订单实体类
     */
    public final void cancelOrder(OrderBean orderBean) {
        // Unlike delete, a confirmed cancel reloads the whole list from page 1 instead of removing
        // one row.
        ApiRequest apiRequest = new OrderCancelRequest();
        apiRequest.addParam("orderId", orderBean.getOrderId());
        apiRequest.callback = new ApiRequest.RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data != null && data)
                    loadOrders(true);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(context, message);
            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        disposables.add(HttpManager.getInstance()
                .subscribeRequestOnIo(apiRequest));
    }

    /**
     * 联系客服
     *
     * @param orderId 订单号
     */
    public final void contactCustomer(String orderId) {
        // The analytics event is logged first; the order id then reaches the support screen in the
        // "message" extra.
        MobclickAgent.onEvent(context, "OrderCustomer");
        Intent intent = new Intent(context, CustomerActivity.class);
        intent.putExtra("message", orderId);
        startActivity(intent);
    }

    /**
     * 升级订单
     *
     * @param orderBean 订单实体
     */
    public final void upgradeOrder(OrderBean orderBean) {
        // The whole order is passed under the same "order" key that the payment screen uses.
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra("order", orderBean);
        startActivity(intent);
    }

    /**
     * 订单代码匹配
     * 0.无 1.待付款 2.待接单 3.已接单 7.已取消 11.待评价 13.已完成
     *
     * @param status 订单状态
     */
    public final int statusCodeOf(String status) {
        // Maps a tab's display label to the numeric status sent to the server. For example, "待评价"
        // returns 11, and any label not listed here falls through to 0.
        switch (status) {
            case "待付款":
                return 1;
            case "待接单":
                return 2;
            case "已接单":
                return 3;
            case "已取消":
                return 7;
            case "待评价":
                return 11;
            case "已完成":
                return 13;
        }
        return 0;
    }

    /**
     * Lets other code put the list into its refreshing state, the same call made when the fragment
     * becomes visible.
     */
    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }
}
