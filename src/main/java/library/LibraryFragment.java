/*
 * Base fragment that builds its view through a fixed chain of hooks and folds resume, pause and
 * show/hide changes into one visibility signal. Each time the fragment turns visible,
 * onVisibilityChanged(true) runs and then onRequestData, whose first flag is true only on the
 * first such call of the instance. All hooks do nothing by default, so subclasses override only
 * the ones they need.
 */
package library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Fragment 基类：创建适配器、查找控件、加载数据、设置控件、监听，可见时请求数据。
 * initData runs between initView and setupViews: the views are found, and what it creates (a
 * pager adapter, a navigator) is there for setupViews and setListeners.
 */
public abstract class LibraryFragment extends Fragment {

    public Context context;
    /**
     * Set to the same attached context as context.
     */
    public Context hostContext;
    public String tag = getClass().getSimpleName();
    /**
     * Disposed in onDestroy; by RxJava's rules, anything added after that is disposed at once.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    // 是否还没有请求过数据
    public boolean firstRequest = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.hostContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Runs before inflation, so adapters exist before any view is looked up.
        initAdapter();
        View contentView = inflater.inflate(getLayoutId(), container, false);
        initView(contentView);
        initData();
        setupViews(contentView);
        setListeners(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still gets onResume and onPause; skipping them leaves onHiddenChanged
        // as the only signal while it is hidden.
        if (!isHidden()) {
            changeVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            changeVisibility(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called whether or not the fragment is resumed, so showing a fragment also triggers
        // onRequestData.
        changeVisibility(!hidden);
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    private void changeVisibility(boolean visible) {
        onVisibilityChanged(visible);
        if (visible) {
            onRequestData(firstRequest);
            // Cleared after the first visible call, so later calls pass false; a new fragment
            // instance starts again at true.
            firstRequest = false;
        }
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 创建控件之前的准备，如适配器
     */
    public void initAdapter() {
    }

    public void initView(@NonNull View contentView) {
    }

    public void setupViews(@NonNull View contentView) {
    }

    public void setListeners(@NonNull View contentView) {
    }

    public void initData() {
    }

    /**
     * 页面可见时请求数据
     *
     * @param first 是否第一次请求
     */
    public void onRequestData(boolean first) {
    }

    public void onVisibilityChanged(boolean visible) {
    }
}
