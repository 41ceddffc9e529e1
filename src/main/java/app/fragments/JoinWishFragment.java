/*
 * Collects a text entry and a contact, then submits them as one request. Submit stays disabled
 * until both fields contain text. A click re-checks the trimmed values, shows a loading button and
 * sends content and tel through HttpManager. Success goes to the SubmitCallback set by the host,
 * errors are toasted, and loading stops in onComplete.
 */
package app.fragments;

import androidx.annotation.NonNull;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.SubmitButton;
import com.ixrorel.wishare.view.EditTextScrollView;

import ui.base.AppFragment;

import app.request.StarSettleRecordCreateRequest;

import app.ui.click.ToastUtils;

import api.ApiRequest;

import app.network3.HttpManager;

public class JoinWishFragment extends AppFragment {

    public EditTextScrollView scrollView;
    public EditText inputEdit;
    public EditText contactEdit;
    public SubmitButton submitButton;

    public SubmitCallback callback;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_join_wish_r;
    }

    @Override
    public void initView(@NonNull View view) {
        scrollView = view.findViewById(R.id.scroll_view);
        inputEdit = view.findViewById(R.id.edit_input);
        contactEdit = view.findViewById(R.id.et_contact);
        submitButton = view.findViewById(R.id.btn_submit);
    }

    @Override
    public void setupViews(@NonNull View view) {
        // Disabled until the text watcher sees both fields non-empty.
        submitButton.setEnabled(false);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onRequestData(boolean first) {
    }

    @Override
    public void setListeners(@NonNull View view) {
        submitButton.setOnClickListener(
                v -> submitForm()
        );
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher serves both fields and reads both on each change; lengths are
                // untrimmed, so spaces alone enable the button.
                submitButton.setEnabled(inputEdit.length() > 0 && contactEdit.length() > 0);
            }
        };
        inputEdit.addTextChangedListener(textWatcher);
        contactEdit.addTextChangedListener(textWatcher);
    }

    public final void submitForm() {
        // The trimmed checks reject whitespace-only input that the watcher let through, e.g. a
        // field holding only spaces enables submit but fails here.
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showText(context, "您的资料不能为空");
            return;
        }
        String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.showText(context, "您的联系方式不能为空");
            return;
        }
        // 更新ui
        submitButton.startLoading();
        // 请求
        ApiRequest request = new StarSettleRecordCreateRequest();
        request.addParam("content", content);
        request.addParam("tel", contact);
        // The callback is attached before the request is handed to HttpManager.
        request.callback =
                new ApiRequest.RequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // With no callback set, a success only ends the loading state.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorString) {
                        ToastUtils.showText(context, errorString);
                    }

                    @Override
                    public void onComplete(boolean isCache) {
                        // Loading is stopped here rather than in onSuccess or onError.
                        submitButton.stopLoading();
                    }
                };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    public void setCallback(SubmitCallback callback) {
        this.callback = callback;
    }

    /**
     * Notified on each successful submit.
     */
    public interface SubmitCallback {

        void onSuccess();
    }
}
