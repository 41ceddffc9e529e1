package com.ixrorel.wishare.activities.message;

import android.content.Intent;
import android.net.Uri;

import app.adapter.ReceiveCommentAdapter;
import api.MessageListRequest;
import ui.base.LoadMoreAdapter;
import app.bean.MessageList;
import app.network3.HttpManager;
import api.model.ResponseDataBean;
import api.ApiRequest;

public class CommentMessageActivity extends BaseMessageDetailActivity {

    // 收到的评论
    public static final int MSG_TYPE_COMMENT = 4;

    @Override
    public void requestData(boolean refreshing) {
        // A refresh resets the counter, so the pre-increment below sends page 1. A load-more sends
        // the next page: after pages 1 and 2 it sends 3.
        if (refreshing) {
            pageIndex = 0;
        }
        ApiRequest request = new MessageListRequest(refreshing);
        request.addParam("msgType", String.valueOf(MSG_TYPE_COMMENT));
        request.addParam("page", String.valueOf(++pageIndex));
        request.addParam("limit", "20");
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<MessageList>>() {

            public boolean refreshing;

            @Override
            public void onError(int code, String message) {
                // On error no items are added and has-more is switched off, so further load-more
                // calls stop. The empty view reflects whatever the list already holds.
                updateEmptyState();
                // 更新是否有更多数据
                adapter.updateHasMore(false, true);
            }

            @Override
            public void onSuccess(ResponseDataBean<MessageList> responseData) {
                if (refreshing) {
                    adapter.clearItems();
                }
                // New items are appended after the existing ones. The has-more flag comes from the
                // response, and the empty view is checked last so it sees the final count.
                adapter.addAllItems(responseData.getList());
                adapter.notifyDataSetChanged();
                // 更新是否有更多数据
                adapter.updateHasMore(
                        responseData.isHasMore(), false);
                updateEmptyState();
            }

            @Override
            public void onComplete(boolean refreshing) {
                this.refreshing = refreshing;
                // The pull-to-refresh spinner is stopped once the request completes.
                refreshLayout.setRefreshing(false);
            }
        };
        disposables.add(
                HttpManager.getInstance().subscribeRequestOnIo(request)
        );
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new ReceiveCommentAdapter();
    }

    @Override
    public String getTitleText() {
        return "收到的评论";
    }

    @Override
    public void setupItemClick() {
        adapter.setItemClickListener(recyclerView, (id, view, position) -> {
            // Rows with no content, or whose content's getDuration() is null, ignore the tap.
            // Otherwise that value becomes the vid query parameter.
            MessageList messageList = adapter.getItem(position);
            if (messageList == null || messageList.getContent() == null
                    || messageList.getContent().getDuration() == null) {
                return;
            }
            // Any exception from parsing or starting the intent is caught, for example when no
            // activity handles the wishr scheme, and the tap then does nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wishr://wishr/v?vid=" + messageList.getContent().getDuration()));
                startActivity(intent);
            } catch (Exception exception) {
            }
        });
    }
}
