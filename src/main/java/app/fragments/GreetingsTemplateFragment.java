/*
 * Shows one category of greeting templates in a pull-to-refresh list and passes a tapped template
 * to the host activity. Pull-to-refresh and load-more both go through loadTemplates: refresh
 * starts again at page 1, and load-more asks for the next page. The host gets selections only if
 * it implements TemplateSelectListener; the reference is set in onAttach and cleared in onDetach.
 * An EmptyWidget is laid over the list when a load fails with nothing shown. It is removed on the
 * next success or when the view is destroyed.
 */
package app.fragments;

import androidx.annotation.NonNull;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.GreetingsTemplateCategoryBean;
import com.ixrorel.wishare.widgets.EmptyWidget;

import api.model.ResponseDataBean;

import app.adapter.GreetingsTemplateAdapter;
import app.bean.TextContent;
import app.decoration.InnerItemDecoration;
import api.ApiRequest;
import app.network3.HttpManager;
import app.request.CongratulationListRequest;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;
import app.ui.util.NetworkUtils;

import ui.base.AppFragment;

import widget.offset.OffsetController;

public class GreetingsTemplateFragment extends AppFragment {

    /**
     * Read from the arguments; its category id goes with every page request.
     */
    private GreetingsTemplateCategoryBean category;

    private RefreshLayout refreshLayout;

    private GreetingsTemplateAdapter templateAdapter;
    private TemplateSelectListener selectListener;

    private RecyclerView recyclerView;

    private EmptyWidget emptyWidget;

    /**
     * The from and to values come from the arguments and are passed into each list request.
     */
    private String fromSource;

    private String toTarget;

    public static final String ARG_CATEGORY_BEAN = "category_bean";
    /**
     * Last page requested; loadTemplates pre-increments it, and a refresh first resets it to 0.
     */
    private int pageIndex = 0;

    public static GreetingsTemplateFragment newInstance(GreetingsTemplateCategoryBean category, String from, String to) {
        GreetingsTemplateFragment fragment = new GreetingsTemplateFragment();
        Bundle b = new Bundle();
        b.putParcelable(ARG_CATEGORY_BEAN, category);
        b.putString("from", from);
        b.putString("to", to);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_greetings_template;
    }

    @Override
    public void initAdapter() {
        templateAdapter = new GreetingsTemplateAdapter();
    }

    @Override
    public void initView(@NonNull View parent) {
        refreshLayout = parent.findViewById(R.id.index_refresh_layout);
        recyclerView = parent.findViewById(R.id.list_view);
    }

    @Override
    public void setupViews(@NonNull View parent) {
        OffsetController offsetController = parent.findViewById(R.id.refresh_header_view);
        // The refresh layout takes the header view and the list it scrolls with.
        refreshLayout.setViewHolder(offsetController);
        refreshLayout.setRecyclerView(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        // Puts 1dp of spacing between templates.
        recyclerView.addItemDecoration(new InnerItemDecoration(1, (int) DimenUtils.dpToPx(context, 1f)));
        recyclerView.setAdapter(templateAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Selections are delivered only when the host context implements the interface; otherwise
        // taps do nothing.
        if (context instanceof TemplateSelectListener) {
            this.selectListener = (TemplateSelectListener) context;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The refresh state is shown each time the fragment becomes visible, and also when it is
        // hidden while the list is still empty.
        if (visible || templateAdapter.getDataCount() == 0) {
            showRefreshing();
        }
    }

    @Override
    public void setListeners(@NonNull View parent) {
        templateAdapter.setItemClickListener(recyclerView, (type, view, position) -> onTemplateItemClick(type, view, position));
        templateAdapter.setLoadMoreListener(this::loadMoreTemplates);
        refreshLayout.setOnRefreshListener(this::refreshTemplates);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getParcelable(ARG_CATEGORY_BEAN);
            fromSource = getArguments().getString("from", null);
            toTarget = getArguments().getString("to", null);
        }
    }

    @Override
    public void onDestroyView() {
        // The overlay is removed and the field cleared before the view goes, so a recreated view
        // does not keep a stale widget.
        if (emptyWidget != null) {
            refreshLayout.removeView(emptyWidget);
            emptyWidget = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        selectListener = null;
    }

    private void loadMoreTemplates() {
        loadTemplates(false);
    }

    private void refreshTemplates() {
        loadTemplates(true);
    }

    private void loadTemplates(boolean refresh) {
        // refresh的时候重置页码
        if (refresh) {
            // After pages 1 to 3, a refresh resets this to 0, so the request asks for page 1 and
            // the next load-more asks for page 2.
            pageIndex = 0;
        }
        // 请求数据
        CongratulationListRequest request = new CongratulationListRequest(refresh, fromSource, toTarget);
        request.addParam("page", String.valueOf(++pageIndex));
        request.addParam("categoryId", category.getCategoryId());
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<TextContent>>() {

            // Records the flag that onComplete receives so that onSuccess in the same callback can
            // read it; it starts as false.
            private boolean fromCache;

            @Override
            public void onError(int errorCode, String message) {
                // A 404 error shows no toast. Any error stops load-more and shows the empty widget
                // if the adapter holds no items.
                if (errorCode != 404)
                    ToastUtils.showText(context, message);
                templateAdapter.updateHasMore(false, true);
                if (templateAdapter.getItemCount() == 0) {
                    showEmptyWidget();
                }
            }

            @Override
            public void onSuccess(ResponseDataBean<TextContent> data) {
                // When this callback's onComplete has already reported a cached result, the
                // existing items are cleared before the page is added; otherwise the page is
                // appended.
                if (fromCache) {
                    templateAdapter.clearItems();
                }
                templateAdapter.addAllItems(data.getList());
                templateAdapter.setHasMore(data.isHasMore());
                templateAdapter.notifyDataSetChanged();

                // Any data arriving clears the empty overlay.
                if (emptyWidget != null) {
                    refreshLayout.removeView(emptyWidget);
                    emptyWidget = null;
                }
            }

            @Override
            public void onComplete(boolean fromCache) {
                this.fromCache = fromCache;
                // The refresh indicator is turned off only when onComplete reports fromCache as
                // true.
                if (fromCache) {
                    refreshLayout.setRefreshing(false);
                }
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    private void showRefreshing() {
        this.refreshLayout.setRefreshing(true);
    }

    private void onTemplateItemClick(int type, View v, int position) {
        if (selectListener != null) {
            // The adapter item at the tapped position is passed to the host; nothing happens when
            // there is no listener.
            selectListener.onTemplateSelected(templateAdapter.getItem(position));
        }
    }

    private void showEmptyWidget() {
        // A widget is created only when none exists and the list is empty. Its state depends on
        // whether the network is available, and its retry button shows the refresh state again.
        if (emptyWidget == null && templateAdapter.getItemCount() == 0) {
            emptyWidget = new EmptyWidget(context);
            if (!NetworkUtils.isNetworkAvailable(context)) {
                emptyWidget.setState(2, true);
            } else {
                emptyWidget.setState(1, false);
            }
            emptyWidget.setOnRefreshClickListener(this::showRefreshing);
            refreshLayout.addView(emptyWidget);
        }
    }

    /**
     * The host activity implements this to receive the template the user tapped.
     */
    public interface TemplateSelectListener {
        void onTemplateSelected(TextContent textContent);
    }

}
