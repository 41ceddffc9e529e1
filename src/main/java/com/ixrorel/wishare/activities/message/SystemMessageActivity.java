package com.ixrorel.wishare.activities.message;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.adapter.SystemMessageAdapter;
import api.MessageListRequest;
import ui.base.LoadMoreAdapter;
import app.bean.MessageList;
import app.network3.HttpManager;
import api.model.ResponseDataBean;
import api.ApiRequest;

/**
 * Function:系统消息列表
 */

public class SystemMessageActivity extends BaseMessageDetailActivity {

    // 收到的系统消息
    public static final int MSG_TYPE_SYSTEM = 1;


    @Override
    public void requestData(boolean refreshing) {
        if (refreshing) {
            // Pull-to-refresh resets the page to 0 so the pre-increment requests page 1. Each
            // load-more then asks for the page after the last one sent.
            pageIndex = 0;
        }
        ApiRequest request = new MessageListRequest(refreshing);
        request.addParam("msgType", String.valueOf(MSG_TYPE_SYSTEM));
        request.addParam("page", String.valueOf(++pageIndex));
        request.addParam("limit", "20");
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<MessageList>>() {

            public boolean refreshing;

            @Override
            public void onError(int code, String message) {
                // 更新是否有更多数据
                adapter.updateHasMore(false, true);
                // 更新空状态页面
                updateEmptyState();
            }

            @Override
            public void onSuccess(ResponseDataBean<MessageList> responseData) {
                if (refreshing) {
                    adapter.clearItems();
                }
                // Items from the response are appended, and the response's has-more value controls
                // later load-more calls. The empty check runs after the count has changed.
                adapter.addAllItems(responseData.getList());
                adapter.notifyDataSetChanged();
                // 更新是否有更多数据
                adapter.updateHasMore(
                        responseData.isHasMore(), false);
                // 更新空状态页面
                updateEmptyState();
            }

            @Override
            public void onComplete(boolean refreshing) {
                this.refreshing = refreshing;
                // Stops the refresh spinner when the request completes.
                refreshLayout.setRefreshing(false);
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new SystemMessageAdapter();
    }

    @Override
    public String getTitleText() {
        return "系统消息";
    }

    @Override
    public void setupItemClick() {
        // The listener passes the row position to openSystemMessage, which decides whether
        // anything opens.
        adapter.setItemClickListener(recyclerView, (id, itemView, position) -> openSystemMessage(id, itemView, position));
    }

    private void openSystemMessage(int id, View itemView, int position) {
        if (adapter.getItem(position) != null) {
            // Only the first block of the row is used. A null row, a null or empty block list, a
            // null first block or an empty jump URL makes the tap do nothing.
            if (adapter.getItem(position).getItems() != null
                    && adapter.getItem(position).getItems().size() > 0
                    && adapter.getItem(position).getItems().get(0) != null
                    && !TextUtils.isEmpty(adapter.getItem(position).getItems().get(0).getJumpUrl())) {
                MessageList.MessageBlock block = adapter.getItem(position).getItems().get(0);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("wishr://wishr" + block.getJumpUrl())));
                } catch (Exception exception) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
