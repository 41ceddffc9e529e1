/*
 * Base screen for a paged message list. initView finds the list, title bar, pull-to-refresh layout
 * and empty label, and setupViews builds the title bar and installs the adapter that the subclass
 * creates. initListeners then connects load-more and pull-to-refresh to the abstract requestData.
 * Subclasses send the request, advance the shared pageIndex and call updateEmptyState after each
 * response. Each of the three setup steps uses fields that the step before it assigns.
 */
package com.ixrorel.wishare.activities.message;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.CommonTitleView;

import ui.base.LoadMoreAdapter;
import app.bean.MessageList;
import app.decoration.EdgeItemDecoration;

public abstract class BaseMessageDetailActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public CommonTitleView titleView;
    public LoadMoreAdapter<MessageList, RecyclerView.ViewHolder> adapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyView;

    // 页数
    public int pageIndex = 0;

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        titleView = findViewById(R.id.titleview);
        refreshLayout = findViewById(R.id.refresh_layout);
        emptyView = findViewById(R.id.tv_none);
    }

    @Override
    public void setupViews() {
        // 标题栏
        CommonTitleView.CommonTitleViewBuilder titleBuilder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        // The title bar gets a back icon and the subclass's title, and its click handler goes to
        // onBackClick, which closes the activity.
        CommonTitleView.applyLeftIcon(titleBuilder.titleView, R.drawable.btn_back);
        CommonTitleView.applyCenterText(titleBuilder.titleView, getTitleText());
        titleBuilder.onClick(this::onBackClick);
        // The adapter has to exist before initListeners attaches the load-more listener and before
        // the subclass's setupItemClick uses it.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new EdgeItemDecoration(RecyclerView.VERTICAL, 0, 50));
    }

    @Override
    public void initListeners() {
        adapter.setLoadMoreListener(this::loadMore);
        // Reaching the end of the list asks for the next page, while pulling down reloads the list
        // starting from the first page.
        refreshLayout.setOnRefreshListener(this::reloadFirstPage);

        // 单条详情处理
        setupItemClick();
    }

    @Override
    public void initData() {
        // The list starts out marked as having more data, before any response has arrived.
        adapter.updateHasMore(true, true); // 默认有更多
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 请求数据
     *
     * @param refreshing 刷新
     */
    public abstract void requestData(boolean refreshing);

    /**
     * 创建适配器
     *
     * @return 返回 LoadMoreAdapter
     */
    public abstract LoadMoreAdapter createAdapter();

    /**
     * 获取标题文本
     * @return 标题
     */
    public abstract String getTitleText();

    /**
     * 设置单条目点击事件
     */
    public abstract void setupItemClick();

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail_layout;
    }

    @Override
    public boolean shouldShowTitleBar() {
        return true;
    }

    private void onBackClick(View v) {
        finish();
    }

    private void loadMore() {
        requestData(false);
    }

    /**
     * Setting 1 here has no effect in the subclasses shown, because their requestData(true) resets
     * pageIndex to 0 and pre-increments it, so page 1 is still requested.
     */
    private void reloadFirstPage() {
        pageIndex = 1;
        requestData(true);
    }

    /**
     * 更新空视图显示状态
     */
    public void updateEmptyState() {
        // A count of zero or less hides the list and shows the empty label; any items reverse
        // this.
        if (adapter.getDataCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
