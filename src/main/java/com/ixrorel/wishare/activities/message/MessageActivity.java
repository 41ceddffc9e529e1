package com.ixrorel.wishare.activities.message;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.CustomerActivity;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.CommonTitleView;
import com.umeng.analytics.MobclickAgent;

import app.adapter.MessageListAdapter;
import api.GroupListRequest;
import app.bean.MessageGroup;
import event.MessageEvent;
import app.network3.HttpManager;
import api.model.ResponseDataBean;
import api.ApiRequest;
import app.decoration.InnerItemDecoration;
import app.decoration.OnItemClickListener;
import app.ui.util.DimenUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Function: 消息首页
 */

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Top-level message screen. It shows one row per message group and opens the matching detail
     * list on tap.
     */
    public RecyclerView recyclerView;
    public MessageListAdapter adapter;
    public CommonTitleView titleView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_layout;
    }

    @Override
    public boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh_layout);
        titleView = findViewById(R.id.titleview);
    }

    @Override
    public void setupViews() {
        CommonTitleView.CommonTitleViewBuilder titleBuilder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(titleBuilder.titleView, R.drawable.btn_back);
        CommonTitleView.applyCenterText(titleBuilder.titleView, "消息");
        titleBuilder.onClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new MessageListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // 25dp of spacing between rows, converted to pixels for the decoration.
        recyclerView.addItemDecoration(new InnerItemDecoration(RecyclerView.VERTICAL, (int) DimenUtils.dpToPx(activity, 25.0F)));
        // Has-more starts as true. It is set to false in onComplete once the single page has
        // loaded.
        adapter.setHasMore(true);
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessageGroupData(true);
            }
        });
        adapter.setItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(int id, View itemView, int position) {
                MessageGroup messageGroup = adapter.getItem(position);
                // A null item is ignored, so the unread reset below can call getItem(position)
                // again without a null check.
                if (messageGroup == null) {
                    return;
                }
                // Types 1, 3 and 4 match MSG_TYPE_SYSTEM, MSG_TYPE_PRAISE and MSG_TYPE_COMMENT in
                // the detail activities. Type 5 sends no event. Any other type only clears the
                // unread count.
                switch (messageGroup.getMsgType()) {
                    case 1:// 系统消息
                        MobclickAgent.onEvent(activity.getApplicationContext(), "personal_center", "系统消息");
                        // The event is built with the unread count as it was before the reset to 0
                        // below.
                        EventBus.getDefault().post(new MessageEvent(1, messageGroup.getNoReadNum()));
                        startActivity(new Intent(activity, SystemMessageActivity.class));
                        break;
                    case 3:// 收到的赞
                        EventBus.getDefault().post(new MessageEvent(3, messageGroup.getNoReadNum()));
                        startActivity(new Intent(activity, PraiseMessageActivity.class));
                        break;
                    case 4:// 收到的评论
                        EventBus.getDefault().post(new MessageEvent(4, messageGroup.getNoReadNum()));
                        startActivity(new Intent(activity, CommentMessageActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(activity, CustomerActivity.class));
                        break;
                }
                // 消除未读数
                adapter.getItem(position).setNoReadNum(0);
                // Redraws just this row so the cleared unread count shows.
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void initData() {
        // The first load is not a refresh, so existing items are not cleared first.
        loadMessageGroupData(false);
    }

    /**
     * 加载消息组列表
     *
     * @param refreshing 是否刷新
     */
    public final void loadMessageGroupData(boolean refreshing) {
        ApiRequest request = new GroupListRequest(refreshing);
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<MessageGroup>>() {

            public boolean refreshing;

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(ResponseDataBean<MessageGroup> responseData) {
                if (refreshing) {
                    adapter.clearItems();
                }
                adapter.addAllItems(responseData.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete(boolean refreshing) {
                this.refreshing = refreshing;
                // The group list always fits in one page, so load-more is turned off however the
                // request ends.
                adapter.updateHasMore(false, true); // 默认一页
                refreshLayout.setRefreshing(false);
            }
        };
        disposables.add(
                HttpManager.getInstance().subscribeRequestOnIo(request)
        );
    }
}
