/*
 * Shows a right-side filter panel built from the factor groups held in FilterManager, and fetches
 * them from the server only when that shared list is empty. Each group becomes a checkbox or price
 * widget stacked in contentLayout, and then the panel slides in from the right. Reset tells each
 * built widget to clear its selection. Confirm calls FilterManager's reset, has each widget apply
 * its selection, posts a FilterChangedEvent and closes. Because finish is overridden, a close from
 * any path slides the panel out before the activity really finishes.
 */
package com.ixrorel.wishare.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.widgets.filter.IndexFilterCheckboxWidget;
import com.ixrorel.wishare.widgets.filter.IndexFilterItemWidget;
import com.ixrorel.wishare.widgets.filter.IndexFilterPriceWidget;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;
import app.bean.FactorGroup;
import event.FilterChangedEvent;
import manager.FilterManager;
import app.network3.HttpManager;
import app.request.ParentFactorListRequest;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;

import org.greenrobot.eventbus.EventBus;

public class IndexFilterActivity extends BaseActivity {

    public ViewGroup contentLayout;
    public View rightSide;

    /**
     * Filled only by buildAndShowPanel, and resetFilter and confirmFilter act on exactly these
     * widgets.
     */
    public List<IndexFilterItemWidget> filterWidgets = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_index_filter;
    }

    @Override
    public void initView() {
        rightSide = findViewById(R.id.right_side);
        contentLayout = findViewById(R.id.layout_content);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void initData() {
        loadFilters();
    }

    @Override
    public void initListeners() {

    }

    public final void loadFilters(){
        // Groups already cached in FilterManager are reused without a network request.
        if (FilterManager.getInstance().getFilterGroups().size() > 0) {
            // after the first layout, so the panel slides in from its own width
            rightSide.post(this::buildAndShowPanel);
            return;
        }

        ApiRequest<List<FactorGroup>> request = new ParentFactorListRequest();
        request.callback = new ApiRequest.RequestCallback<List<FactorGroup>>() {
            @Override
            public void onSuccess(List<FactorGroup> factorGroups) {
                // An empty or null result leaves the activity open with nothing built.
                if (factorGroups == null || factorGroups.size() == 0) {
                    return;
                }
                // 最终同步到全局
                if (FilterManager.getInstance().getFilterGroups().size() > 0) {
                    return;
                }
                FilterManager.getInstance().getFilterGroups().addAll(factorGroups);
                buildAndShowPanel();
            }

            @Override
            public void onComplete(boolean isLoading) {

            }

            @Override
            public void onError(int i, String message) {
                // Closing here goes through the overridden finish, so the panel still slides out.
                ToastUtils.showText(context, "获取筛选条件失败");
                finish();
            }
        };

        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    public final void buildAndShowPanel(){
        // The index is kept so the first group's widget gets no top margin. Types 1 and 2 become
        // checkbox widgets, type 3 becomes a price widget, and any other type builds nothing and
        // is skipped.
        for (int i = 0; i < FilterManager.getInstance().getFilterGroups().size(); i++) {
            FactorGroup group = FilterManager.getInstance().getFilterGroups().get(i);
            IndexFilterItemWidget widget = null;
            switch (group.getType()) {
                case 1:
                case 2:
                    widget = createCheckboxWidget(group);
                    break;
                case 3:
                    widget = createPriceWidget(group);
                    break;
            }
            if (widget != null) {
                filterWidgets.add(widget);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each widget fills the width and
                // takes its own height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                if (i != 0) {
                    params.topMargin = (int) DimenUtils.dpToPx(context, 40);
                }
                contentLayout.addView(widget, params);
            }
        }

        // rightSide 滑入动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightSide, "translationX", rightSide.getWidth(), 0);
        // The animation runs from translationX equal to the panel width, for example 600px off
        // screen, to 0. Visibility is set only at start so the panel appears already offset, and
        // getWidth is only valid after layout, which is why loadFilters posts this call.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                rightSide.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    public final IndexFilterItemWidget createCheckboxWidget(FactorGroup group) {
        IndexFilterCheckboxWidget indexFilterCheckboxWidget = new IndexFilterCheckboxWidget(context);
        indexFilterCheckboxWidget.setFilterBean(group);
        return indexFilterCheckboxWidget;
    }

    public final IndexFilterItemWidget createPriceWidget(FactorGroup group) {
        IndexFilterPriceWidget indexFilterPriceWidget = new IndexFilterPriceWidget(context);
        indexFilterPriceWidget.setFilterBean(group);
        return indexFilterPriceWidget;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                resetFilter();
                break;
            case R.id.btn_ok:
                confirmFilter();
                break;
            case R.id.rootLayout:
                finish();
                break;
        }
    }

    public final void resetFilter() {
        for (IndexFilterItemWidget widget : filterWidgets) {
            widget.resetSelection();
        }
    }

    public final void confirmFilter() {
        // The global filter state is reset before widgets write into it, so a group left empty in
        // the panel doesn't keep its old value.
        FilterManager.getInstance().reset();

        for (IndexFilterItemWidget widget : filterWidgets) {
            widget.applySelection();
        }

        // Posted only after every widget has applied, so subscribers see the complete new state.
        EventBus.getDefault().post(new FilterChangedEvent());

        finish();
    }

    @Override
    public void finish() {
        // Reverse slide from 0 to the panel width. The real finish is deferred to the end of the
        // 250 ms animation, otherwise the window would close before the slide is seen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightSide, "translationX", 0, rightSide.getWidth());
        animator.setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                IndexFilterActivity.super.finish();

                // Replaces the default exit transition with a fade-out and no enter animation.
                overridePendingTransition(0, R.anim.out_alpha);
            }
        });
        animator.start();
    }
}
