/*
 * Runs a search box with three views that take turns in one area: a history fragment while the box
 * is empty, a tip list filled from the network as the user types, and a result fragment once a
 * keyword is submitted. Typing calls searchKeyword, which stores the keyword and requests tips.
 * Submitting through a history tag, a tip row or the Enter key goes through submitKeyword, which
 * records history, hides the keyboard and shows the results. Both paths share the keyword field,
 * so text set by the code does not start another tip request.
 */
package com.ixrorel.wishare.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.SearchHistoryFragment;
import app.fragments.SearchStarResultFragment;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.EditTextWithClear;

import api.model.ResponseDataBean;

import app.adapter.SearchTipAdapter;

import app.decoration.InnerItemDecoration;

import app.network3.HttpManager;

import app.request.ProductSearchTipsRequest;

import app.ui.util.DimenUtils;

import api.ApiRequest;

/**
 * 搜索明星
 */
public class SearchStarActivity extends BaseActivity implements View.OnClickListener {

    public EditTextWithClear searchEdit;
    /**
     * Holds a SearchHistoryFragment; its tags submit keywords, and submitKeyword adds each
     * submitted keyword to it.
     */
    public SearchHistoryFragment resultFragment;
    /**
     * Holds the SearchStarResultFragment that shows the results for a submitted keyword.
     */
    public SearchStarResultFragment suggestionFragment;
    public RecyclerView listView;

    public SearchTipAdapter adapter;

    /**
     * Last keyword sent for tips or submitted; afterTextChanged compares the text against it to
     * skip a repeat request.
     */
    public String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_star;
    }

    @Override
    public void initView() {
        searchEdit = findViewById(R.id.edit_search);
        listView = findViewById(R.id.list_view);
        // Gives the list the starting focus so the edit box does not start focused.
        listView.requestFocus();
    }

    @Override
    public boolean shouldDelayInit() {
        return true;
    }

    @Override
    public void initData() {
        adapter = new SearchTipAdapter();
        listView.addItemDecoration(new InnerItemDecoration(1,(int)DimenUtils.dpToPx(activity, 24)));
        listView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);

        resultFragment = new SearchHistoryFragment();
        suggestionFragment = new SearchStarResultFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Both fragments go into one container; hiding the result fragment in the same transaction
        // leaves history showing first.
        fragmentTransaction.add(R.id.fragment_container, resultFragment);
        fragmentTransaction.add(R.id.fragment_container, suggestionFragment);
        fragmentTransaction.hide(suggestionFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void initListeners() {
        if (resultFragment != null) {
            resultFragment.setOnTagClickListener(s -> submitKeyword(s));
        }
        adapter.setItemClickListener(listView, (position, v, type) -> submitKeyword(adapter.getItem(type)));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box brings history back and hides the results; the tip list itself is
                // not cleared.
                if (TextUtils.isEmpty(s)) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(resultFragment);
                    fragmentTransaction.hide(suggestionFragment);
                    fragmentTransaction.commit();
                } else {
                    // Example: submitKeyword sets keyword to "abc" before setText("abc"), so the
                    // text change that follows equals keyword and no tip request fires.
                    if (!s.toString().equals(keyword)) {
                        searchKeyword(s.toString());
                    }
                }
            }
        });
    }

    public final void searchKeyword(String key) {
        // keyword is set before the request is sent, so any response, even a late one, gives
        // adapter.setKeyword the most recent keyword.
        this.keyword = key;
        ApiRequest request = new ProductSearchTipsRequest();
        request.addParam("keyword", key);
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<String>>() {
            @Override
            public void onSuccess(ResponseDataBean<String> bean) {
                // A list hides both fragments so the tip list underneath shows; a null bean or
                // list leaves the screen unchanged, and errors are ignored.
                if (bean != null && bean.getList() != null) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(resultFragment);
                    fragmentTransaction.hide(suggestionFragment);
                    fragmentTransaction.commit();

                    adapter.setKeyword(keyword);
                    adapter.clearItems();
                    adapter.addAllItems(bean.getList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onComplete(boolean sync) {

            }
        };
        // Adding the subscription to disposables ties the request to the activity's shared
        // disposables.
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    public final void submitKeyword(String k) {
        this.keyword = k;
        searchEdit.setText(k);
        suggestionFragment.showSearchResult(k);
        resultFragment.addHistory(k);

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with the forced flag.
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(resultFragment);
        fragmentTransaction.show(suggestionFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of Enter is handled; it is consumed even when the text is empty,
        // so an empty box submits nothing and the key goes no further.
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                && KeyEvent.ACTION_DOWN == event.getAction()) {
            if (searchEdit.getText() != null) {
                String k = searchEdit.getText().toString();
                if (TextUtils.isEmpty(k)) {
                    return true;
                } else {
                    submitKeyword(k);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with the page sliding out to the bottom and no enter animation.
        overridePendingTransition(0, R.anim.out_from_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
