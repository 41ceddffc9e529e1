/*
 * Confirms a QR-code web login. The caller's key/value pairs travel through the fragment arguments
 * into params, and pressing the submit button sends them all as one QrcodeLoginRequest. The button
 * shows a loading state until the request completes; success closes the hosting activity and
 * failure shows the server message.
 */
package app.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.View;

import app.request.QrcodeLoginRequest;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.SubmitButton;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import app.network3.HttpManager;
import app.ui.click.ToastUtils;

import api.ApiRequest;

import ui.base.AppFragment;

public class QrCodeLoginFragment extends AppFragment {
    public Map<String, String> params = new HashMap<>();
    public SubmitButton submitButton;

    public static QrCodeLoginFragment newInstance(Map<String, String> params) {
        QrCodeLoginFragment qrCodeLoginFragment = new QrCodeLoginFragment();
        Bundle bundle = new Bundle();
        for (String key : params.keySet()) {
            // Each entry is stored as a string argument; a null value is stored too, but onCreate
            // drops it again.
            bundle.putString(key, params.get(key));
        }
        qrCodeLoginFragment.setArguments(bundle);
        return qrCodeLoginFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_web_login;
    }

    @Override
    public void initView(@NonNull View contentView) {
        submitButton = contentView.findViewById(R.id.btn_ok);
    }

    @Override
    public void setupViews(@NonNull View contentView) {

    }

    @Override
    public void setListeners(@NonNull View contentView) {
        submitButton.setOnClickListener(view -> submitLogin());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString yields null for a key whose value is not a string, so such entries are
            // skipped along with null values.
            for (String key : getArguments().keySet()) {
                String value = bundle.getString(key);
                if (value != null) {
                    params.put(key, value);
                }
            }
        }
    }

    public final void submitLogin() {
        submitButton.startLoading();
        ApiRequest request = new QrcodeLoginRequest();
        // Every stored pair is sent as a request parameter under its own key.
        for (String key : params.keySet()) {
            request.addParam(key, params.get(key));
        }
        request.callback = new ApiRequest.RequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                closeActivity();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(context, message);
            }

            @Override
            public void onComplete(boolean success) {
                // onComplete receives a success flag, so it is the one place that stops loading
                // for either outcome.
                submitButton.stopLoading();
            }
        };
        Disposable disposable = HttpManager.getInstance().subscribeRequestOnIo(request);
        // Tracked in disposables so the request can be cancelled with the fragment.
        disposables.add(disposable);
    }
}
