/*
 * Lists the user's bargain orders with pull-to-refresh and load-more. The refresh layout triggers
 * refreshData and the adapter triggers loadMore. Both go through loadData, which sends
 * BargainUserListRequest with the next page and fills the adapter. Tapping an item opens its share
 * URL in WebActivity. The empty view is shown only when a request fails while the list is empty.
 */
package com.ixrorel.wishare.activities;

import app.adapter.BargainDetailAdapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.BargainOrderBean;
import com.ixrorel.wishare.library.BaseActivity;

import api.ApiRequest;

import api.model.ResponseDataBean;

import app.network3.HttpManager;

import manager.PlayListManager;

import app.decoration.EdgeItemDecoration;
import app.decoration.InnerItemDecoration;

import widget.offset.OffsetController;

import app.request.BargainUserListRequest;

import app.ui.util.DimenUtils;

/**
 * @描述: 砍价列表页
 */
public class BargainListActivity extends BaseActivity {

    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BargainDetailAdapter adapter;
    public View emptyView;

    /**
     * Last page requested; loadData increments it before each request.
     */
    public int page = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bargain_detail;
    }

    @Override
    public boolean parseIntent() {
        return true;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.layout_empty);
    }

    @Override
    public void setupViews() {
        OffsetController offsetController = findViewById(R.id.refresh_header_view);
        refreshLayout.setViewHolder(offsetController);
        refreshLayout.setRecyclerView(recyclerView);
        adapter = new BargainDetailAdapter();
        recyclerView.setAdapter(adapter);
        // Items are spaced 10dp apart and sit 10dp from both list edges.
        int verticalSpace = (int) DimenUtils.dpToPx(activity, 10);
        InnerItemDecoration innerItemDecoration = new InnerItemDecoration(RecyclerView.VERTICAL, verticalSpace);
        EdgeItemDecoration edgeItemDecoration = new EdgeItemDecoration(RecyclerView.VERTICAL, (int) DimenUtils.dpToPx(activity, 10), (int) DimenUtils.dpToPx(activity, 10));
        recyclerView.addItemDecoration(edgeItemDecoration);
        recyclerView.addItemDecoration(innerItemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        // Puts the refresh layout into its refreshing state at start; the request itself is made
        // by refreshData, which initListeners wires to the layout.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this::refreshData);
        adapter.setLoadMoreListener(this::loadMore);
        adapter.setItemClickListener(recyclerView, this::openOrderUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    private void refreshData() {
        page = 1;
        loadData(true);
    }

    private void loadMore() {
        loadData(false);
    }

    public final void loadData(boolean refresh) {
        // A refresh resets page to 0 so that the pre-increment sends page 1. For example, a
        // refresh sends 1, and the next two load-mores send 2 and 3.
        if (refresh) {
            page = 0;
        }
        ApiRequest request = new BargainUserListRequest(refresh);
        request.addParam("page", String.valueOf(++page));
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<BargainOrderBean>>() {

            // This field shadows loadData's parameter; onSuccess reads the field, which only
            // onComplete sets.
            public boolean refresh;

            @Override
            public void onComplete(boolean refresh) {
                this.refresh = refresh;
                // onComplete also ends the refresh spinner.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseDataBean<BargainOrderBean> response) {
                // Any success hides the empty view, even when the returned list is empty.
                emptyView.setVisibility(View.GONE);
                if (refresh) {
                    adapter.clearItems();
                }
                // Without a refresh, the new page is appended to the existing items.
                adapter.addAllItems(response.getList());
                adapter.updateHasMore(response.isHasMore(), false);
                adapter.notifyDataSetChanged();
                // setNoMore receives the negation of isHasMore().
                adapter.setNoMore(!response.isHasMore());
            }

            @Override
            public void onError(int code, String message) {
                // The empty view shows only if nothing is loaded; an error while paging keeps the
                // existing items on screen.
                if (adapter.getDataCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Every error also sets the shared PlayListManager list to null.
                PlayListManager.getInstance().setPlayList(null);
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    private void openOrderUrl(int viewType, View view, int position) {
        // Items with a null or empty share URL ignore the tap.
        if (adapter.getItem(position) != null && !TextUtils.isEmpty(adapter.getItem(position).getShareUrl())) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", adapter.getItem(position).getShareUrl());
            startActivity(intent);
        }
    }
}
