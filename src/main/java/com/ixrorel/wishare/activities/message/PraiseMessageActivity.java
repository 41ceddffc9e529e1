package com.ixrorel.wishare.activities.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.adapter.PraiseMessageAdapter;
import api.MessageListRequest;
import ui.base.LoadMoreAdapter;
import app.bean.MessageList;
import app.network3.HttpManager;
import api.model.ResponseDataBean;
import api.ApiRequest;
import app.decoration.OnItemClickListener;

/**
 * Function: 收到的赞
 */

public class PraiseMessageActivity extends BaseMessageDetailActivity {

    // 收到的赞
    public static final int MSG_TYPE_PRAISE = 3;

    @Override
    public void requestData(boolean refreshing) {
        // On refresh the page goes back to 0 before the pre-increment, so the first request sends
        // page 1. Later load-mores send 2, 3 and so on.
        if (refreshing) {
            pageIndex = 0;
        }
        ApiRequest request = new MessageListRequest(refreshing);
        request.addParam("msgType", String.valueOf(MSG_TYPE_PRAISE));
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
                // Each page is appended to the rows already shown, and the server's has-more value
                // decides whether another load-more is allowed.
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
                // Runs when the request finishes and hides the pull-to-refresh indicator.
                refreshLayout.setRefreshing(false);
            }
        };
        // The subscription is added to the inherited disposables collection.
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new PraiseMessageAdapter();
    }

    @Override
    public String getTitleText() {
        return "收到的赞";
    }

    @Override
    public void setupItemClick() {
        adapter.setItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(int id, View itemView, int position) {
                // A row needs non-null content with a non-null getDuration() value, which is sent
                // as the vid parameter. Any other tap returns early.
                MessageList messageList = adapter.getItem(position);
                if (messageList == null || messageList.getContent() == null
                        || messageList.getContent().getDuration() == null) {
                    return;
                }
                // Exceptions from starting the view intent, such as no activity handling it, are
                // swallowed, so the tap has no visible effect.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wishr://wishr/v?vid=" + messageList.getContent().getDuration()));
                    startActivity(intent);
                } catch (Exception exception) {
                }
            }
        });
    }
}
