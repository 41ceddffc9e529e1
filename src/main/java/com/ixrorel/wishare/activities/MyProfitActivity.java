/*
 * Profit page: a RecyclerView with a ProfitHeadView header lists month groups of order records,
 * loaded page by page and filtered by queryTime, where onSelectAll sets 0. Agent stats load
 * separately into the header. A floating title shows the month and total of the group at the top
 * of the screen, refreshed on scroll and after each load. Choosing a month in the picker sets
 * queryTime and reloads from page 1, and load-more fetches the next page.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.NonNull;

import app.adapter.ProfitListAdapter;
import api.ApiRequest;
import app.bean.AgentStats;
import app.bean.OrderRecord;
import app.bean.PagedResult;
import app.data.DateFormatter;
import app.data.NumberFormatter;
import app.decoration.OnItemClickListener;
import app.decoration.OnLoadMoreListener;
import app.dialog.DateSelectDialog2;
import app.network3.HttpManager;
import app.request.AgentUserRequest;
import app.request.OrderProfitListRequest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.model.ResponseDataBean;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.view.CommonTitleView;
import com.ixrorel.wishare.view.ProfitHeadView;

import java.util.List;
import java.util.Locale;

/**
 * 我的收益页
 */
public class MyProfitActivity extends BaseActivity implements View.OnClickListener {

    public CommonTitleView titleView;
    public RecyclerView recyclerView;
    public ProfitListAdapter adapter;
    public LinearLayoutManager layoutManager;

    public ProfitHeadView headView;
    public View floatTitle;
    public Button monthButton;
    public TextView moneyText;

    /**
     * Adapter position of the first visible row. The header occupies row 0, so the matching data
     * item index is this minus 1.
     */
    public int currentPosition = 0;
    /**
     * Month of the group shown in the floating title, and the date the picker opens at from
     * onClick.
     */
    public long selectedTime;
    /**
     * Sent as the time parameter, and it is 0 when all months are chosen.
     */
    public long queryTime = 0;
    /**
     * Post-incremented on each request, so the next load asks for the following page.
     */
    public int pageIndex = 1; // 当前页面下标, 从1开始

    /**
     * Built lazily on first use and then reused.
     */
    public DateSelectDialog2 monthPicker;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_profit_layout;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        titleView = findViewById(R.id.title);
        floatTitle = findViewById(R.id.float_title);
        monthButton = findViewById(R.id.btn_month);
        moneyText = findViewById(R.id.tv_money);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void setupViews() {
        // 设置标题
        CommonTitleView.CommonTitleViewBuilder builder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(builder.titleView, R.drawable.btn_back);
        View.OnClickListener titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.comm_title_left) {
                    finish();
                }
            }
        };
        CommonTitleView.applyOnClick(builder.titleView, titleClickListener);
        builder.centerText("查看收益");

        headView = new ProfitHeadView(context);
        adapter = new ProfitListAdapter(context);
        adapter.setHeaderView(headView);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // 加载代理统计
        loadAgentState();
        // 初始化列表数据
        loadProfitList(true);
    }

    @Override
    public void initListeners() {
        // 滚动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                currentPosition = layoutManager.findFirstVisibleItemPosition();
                // Row 0 is the header, so no month is shown there. For example, first visible
                // position 3 reads data item 2.
                if (currentPosition == 0 || adapter.getItem(currentPosition - 1) == null) {
                    floatTitle.setVisibility(View.INVISIBLE);
                } else {
                    floatTitle.setVisibility(View.VISIBLE);
                    selectedTime = adapter.getItem(currentPosition - 1).getTime();
                    monthButton.setText(DateFormatter.formatYearMonth(selectedTime));
                    moneyText.setText(String.format(Locale.CHINA, "本月收益 %s", NumberFormatter.formatMoneyPlain(adapter.getItem(currentPosition - 1).getSumAmount())));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }
        });

        // 点击事件
        adapter.setItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(int viewType, View view, int position) {
                // 展示日期选项卡
                showMonthPicker(adapter.getItem(position).getTime());
            }
        });

        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadProfitList(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any view routed to this handler opens the picker at the month now in the floating title.
        showMonthPicker(selectedTime);
    }

    /**
     * 获取代理身份
     */
    public final void loadAgentState() {
        ApiRequest<AgentStats> request = new AgentUserRequest();

        request.callback = new ApiRequest.RequestCallback<AgentStats>() {
            @Override
            public void onSuccess(AgentStats agentStateBean) {
                // A null result leaves the header as it was.
                if (agentStateBean == null) {
                    return;
                }
                headView.setAgentStateBean(agentStateBean);
            }

            @Override
            public void onComplete(boolean isLoading) {

            }

            @Override
            public void onError(int i, String s) {

            }
        };

        disposables.add(HttpManager.getInstance()
                .subscribeRequestOnIo(request));
    }

    /**
     * 获取收益列表
     */
    public final void loadProfitList(boolean isReset) {
        // A reset restarts paging from page 1.
        if (isReset) {
            pageIndex = 1;
        }

        ApiRequest<ResponseDataBean<PagedResult<OrderRecord>>> request = new OrderProfitListRequest(isReset);
        // 添加Data Value
        request.addParam("time", String.valueOf(queryTime));
        // For example, after a reset this sends page=1 and leaves pageIndex at 2 for the next
        // load-more.
        request.addParam("page", String.valueOf(pageIndex++));

        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<PagedResult<OrderRecord>>>() {

            // Holds the flag from onComplete. When it is true as onSuccess runs, existing items
            // are cleared before the new ones are added.
            public boolean loading;

            @Override
            public void onError(int i, String s) {
                // A 404 is shown as an empty month: the list is replaced by one group for
                // queryTime with a zero sum, so the list and floating title still show that month.
                if (i == 404) {
                    PagedResult<OrderRecord> listData = new PagedResult<>();
                    listData.time = queryTime;
                    listData.sumAmount = 0;
                    adapter.clearItems();
                    adapter.addItem(listData);
                    adapter.notifyDataSetChanged();
                }

                // Every error turns off further load-more.
                adapter.updateHasMore(false, true);
                updateFloatTitle();
            }

            @Override
            public void onSuccess(ResponseDataBean<PagedResult<OrderRecord>> responseDataBean) {
                if (responseDataBean == null) {
                    return;
                }

                if (loading) {
                    adapter.clearItems();
                } else if (adapter.getDataCount() > 0) {
                    // A page boundary can split one month across two responses. If the last held
                    // group and the first new group share a time, the new records join the held
                    // group and the duplicate group is dropped. For example, March with 10 records
                    // plus March with 5 gives one March group of 15.
                    if (adapter.getItem(adapter.getDataCount() - 1).getTime() == responseDataBean.getList().get(0).getTime()) {
                        List<OrderRecord> list = adapter.getItem(adapter.getDataCount() - 1).getList();
                        list.addAll(responseDataBean.getList().get(0).getList());
                        responseDataBean.getList().remove(0);
                        adapter.getItem(adapter.getDataCount() - 1).setList(list);
                    }
                }
                adapter.addAllItems(responseDataBean.getList());
                // More than 6 groups calls setNoMore(true), and 6 or fewer calls setNoMore(false).
                if (adapter.getDataCount() > 6) {
                    adapter.setNoMore(true);
                } else {
                    adapter.setNoMore(false);
                }
                adapter.updateHasMore(responseDataBean.isHasMore(), true);
                adapter.notifyDataSetChanged();
                updateFloatTitle();
            }

            @Override
            public void onComplete(boolean b) {
                loading = b;
            }
        };

        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 更新浮动条
     */
    public final void updateFloatTitle() {
        // Only refreshes a title that is already visible, and a hidden title waits for the scroll
        // listener.
        if (floatTitle.getVisibility() != View.VISIBLE) {
            return;
        }
        currentPosition = layoutManager.findFirstVisibleItemPosition() - 1; // the header is row 0
        if (adapter.getItem(currentPosition) == null) {
            floatTitle.setVisibility(View.INVISIBLE);
        } else {
            floatTitle.setVisibility(View.VISIBLE);
            selectedTime = adapter.getItem(currentPosition).getTime();
            // A group time of 0 is shown as the current month.
            monthButton.setText(DateFormatter.formatYearMonth(adapter.getItem(currentPosition).getTime() == 0 ? System.currentTimeMillis() : adapter.getItem(currentPosition).getTime()));
            moneyText.setText(String.format(Locale.CHINA, "本月收益 %s", NumberFormatter.formatMoney(adapter.getItem(currentPosition).getSumAmount())));
        }
    }

    public final void showMonthPicker(Long data){
        // The dialog and its callback are created once, and the date passed in is applied only at
        // that creation.
        if (monthPicker == null) {
            monthPicker = new DateSelectDialog2(context, R.style.Dialog);
            monthPicker.setDate(data);
            monthPicker.setCallback(new DateSelectDialog2.DateCallback() {
                @Override
                public void onDateSelected(long monthTime) {
                    queryTime = monthTime;
                    // 加载数据
                    loadProfitList(true);
                }

                @Override
                public void onSelectAll() {
                    queryTime = 0;
                    loadProfitList(true);
                }
            });
        }

        // Each call toggles the picker: it closes if open and opens otherwise.
        if (monthPicker.isShowing()) {
            monthPicker.dismiss();
        } else {
            monthPicker.show();
        }
    }
}
