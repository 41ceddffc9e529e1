/*
 * Shows a paged list of profit groups, fetched with AgentProfitRequest for the chosen filterTime,
 * and keeps a floating header in step with the first visible group. loadData builds the request
 * from page and filterTime; its callback merges, appends or replaces groups in the adapter and
 * then calls updateTopInfo. Scrolling updates the header directly. Tapping a row, or the
 * activity's click handler, opens a date picker whose choice sets filterTime and reloads from page
 * 1. The page, filterTime, selectedTime and position fields are shared across these paths.
 */
package com.ixrorel.wishare.activities;

import app.adapter.MyProfitAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.bean.AgentMember;
import app.bean.PagedResult;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.view.CommonTitleView;

import app.dialog.DateSelectDialog2;

import app.data.DateFormatter;
import app.data.NumberFormatter;

import api.ApiRequest;

import java.util.List;
import java.util.Locale;

import api.model.ResponseDataBean;

import app.network3.HttpManager;

import app.decoration.OnItemClickListener;
import app.decoration.OnLoadMoreListener;

import app.request.AgentProfitRequest;

/**
 * Paged list of profit groups. Each group holds a time, a sum amount and a list of AgentMember. A
 * floating header shows the month and amount of the group found by layoutManager.findFirstVisibleItemPosition().
 */
public class AssistantProfitActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public CommonTitleView titleView;
    public View floatTitleView;
    public Button monthButton;
    public TextView moneyText;
    public MyProfitAdapter adapter;
    public LinearLayoutManager layoutManager;
    public DateSelectDialog2 datePickerDialog;
    /**
     * Time of the group shown in the floating header; onClick uses it as the picker's starting
     * date.
     */
    public long selectedTime;
    public int position = 0;
    /**
     * 0 means no month filter, and the picker's select-all sets it back to 0.
     */
    public long filterTime = 0;
    /**
     * Next page to request; loadData sends this value and then advances it.
     */
    public int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_assist_profit_layout;
    }

    @Override
    public boolean parseIntent() {
        return true;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        titleView = findViewById(R.id.title);
        floatTitleView = findViewById(R.id.float_title);
        monthButton = findViewById(R.id.btn_month);
        moneyText = findViewById(R.id.tv_money);
    }

    @Override
    public void setupViews() {
        CommonTitleView.CommonTitleViewBuilder builder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(builder.titleView, R.drawable.btn_back);
        CommonTitleView.applyOnClick(builder.titleView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.comm_title_left) {
                    finish();
                }
            }
        });
        builder.centerText("助理");
        // 创建布局管理器
        adapter = new MyProfitAdapter(activity);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initData() {
        loadData(true);
    }

    @Override
    public void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // This runs on every scroll step, so the header follows whichever group is at the
                // top of the list.
                position = layoutManager.findFirstVisibleItemPosition();
                if (adapter.getItem(position) != null) {
                    floatTitleView.setVisibility(View.VISIBLE);
                    selectedTime = adapter.getItem(position).getTime();
                    // A group time of 0 is shown as the current month.
                    monthButton.setText(DateFormatter.formatYearMonth(adapter.getItem(position).getTime() == 0 ? System.currentTimeMillis() : adapter.getItem(position).getTime()));
                    moneyText.setText(String.format(Locale.CHINA, "本月抽成 %s", NumberFormatter.formatMoneyPlain(adapter.getItem(position).getSumAmount())));
                } else {
                    floatTitleView.setVisibility(View.INVISIBLE);
                }
            }
        });

        adapter.setItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(int viewType, View itemView, int position) {
                // Opens the picker at the tapped group's time.
                showDatePicker(adapter.getItem(position).getTime());
            }
        });

        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        showDatePicker(selectedTime);
    }

    public final void loadData(boolean refresh) {
        // A refresh restarts at page 1, while a load-more keeps the current page.
        page = refresh ? 1 : page;

        ApiRequest request = new AgentProfitRequest(refresh);
        request.addParam("time", String.valueOf(filterTime));
        // Post-increment sends the current page and then moves page on. For example, a refresh
        // sends 1 and leaves 2, and the next load-more sends 2 and leaves 3.
        request.addParam("page", String.valueOf(page++));
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<PagedResult<AgentMember>>>() {

            // This field shadows loadData's refresh parameter: onSuccess reads the field, which is
            // set only in onComplete and stays false until then.
            public boolean refresh;

            @Override
            public void onComplete(boolean refresh) {
                this.refresh = refresh;
            }

            @Override
            public void onSuccess(ResponseDataBean<PagedResult<AgentMember>> response) {
                // A null response leaves both the list and the header as they are.
                if (response == null) {
                    return;
                }
                if (refresh) {
                    adapter.clearItems();
                } else {
                    // If the first group of the new page has the same time as the last loaded
                    // group, its members are appended to that group. The group is then dropped
                    // from the response so the month is not listed twice. A page with an empty
                    // list skips this step.
                    if (adapter.getDataCount() > 0 && !response.getList().isEmpty()) {
                        if (adapter.getItem(adapter.getDataCount() - 1).getTime() == response.getList().get(0).getTime()) {
                            List<AgentMember> members = adapter.getItem(adapter.getDataCount() - 1).getList();
                            members.addAll(response.getList().get(0).getList());
                            response.getList().remove(0);
                            adapter.getItem(adapter.getDataCount() - 1).setList(members);
                        }
                    }
                }
                adapter.addAllItems(response.getList());
                // More than four groups marks the adapter as having no more: five groups gives
                // true and four gives false. updateHasMore then applies the server's hasMore flag.
                if (adapter.getDataCount() > 4) {
                    adapter.setNoMore(true);
                } else {
                    adapter.setNoMore(false);
                }
                adapter.updateHasMore(response.isHasMore(), true);
                // notifyDataSetChanged runs before updateTopInfo so that the header reads the new
                // items.
                adapter.notifyDataSetChanged();
                updateTopInfo();
            }

            @Override
            public void onError(int code, String msg) {
                // A 404 replaces the list with one group for filterTime with a zero sum, so the
                // header still has a month to show. Other error codes leave the list untouched.
                if (code == 404) {
                    PagedResult pagedResult = new PagedResult();
                    pagedResult.time = filterTime;
                    pagedResult.sumAmount = 0;
                    adapter.clearItems();
                    adapter.addItem(pagedResult);
                    adapter.notifyDataSetChanged();
                }
                // Every error, whatever its code, stops further paging.
                adapter.updateHasMore(false, true);
                updateTopInfo();
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * Unlike the scroll handler, this does nothing while the floating header is hidden, and it
     * labels the amount using formatMoney.
     */
    public final void updateTopInfo() {
        if (floatTitleView.getVisibility() != View.VISIBLE) {
            return;
        }
        position = layoutManager.findFirstVisibleItemPosition();
        if (adapter.getItem(position) != null) {
            floatTitleView.setVisibility(View.VISIBLE);
            selectedTime = adapter.getItem(position).getTime();
            monthButton.setText(DateFormatter.formatYearMonth(adapter.getItem(position).getTime() == 0 ? System.currentTimeMillis() : adapter.getItem(position).getTime()));
            moneyText.setText(String.format(Locale.CHINA, "本月收益 %s", NumberFormatter.formatMoney(adapter.getItem(position).getSumAmount())));
        } else {
            floatTitleView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The dialog is built once, and the selected time is applied only at that moment; later calls
     * reuse the dialog unchanged. Each call toggles the dialog between shown and dismissed.
     */
    public final void showDatePicker(Long selected) {
        if (datePickerDialog == null) {
            datePickerDialog = new DateSelectDialog2(activity, R.style.Dialog);
            datePickerDialog.setDate(selected);
            datePickerDialog.setCallback(new DateSelectDialog2.DateCallback() {
                @Override
                public void onDateSelected(long date) {
                    // Both choices reload from page 1 with the new filter.
                    filterTime = date;
                    loadData(true);
                }

                @Override
                public void onSelectAll() {
                    filterTime = 0;
                    loadData(true);
                }
            });
        }
        if (datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        } else {
            datePickerDialog.show();
        }
    }
}
