/*
 * Uploads a file in two steps through an RxJava chain. upload first fetches an upload policy with
 * a GET query that carries the businessId. When that policy's result is 1, it posts the file with
 * the policy's form fields to the policy's upload URL. Both steps run on the app executor and
 * share one UploadConfigRequest, which carries the parsed response, listener and callback.
 * uploadAsync subscribes on the main thread and calls the request's onComplete, so the outcome
 * reaches the callback there.
 */
package app.network2;

import io.reactivex.Observable;

import api.ApiRequest;

import app.upload.UploadPolicy;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import app.network3.HttpRequester;
import app.network3.NameValuePair;
import app.network3.TransferListener;

import io.reactivex.disposables.Disposable;

import oss.OssUploader;

import app.ui.util.Schedulers;

import app.download.UploadConfigRequest;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class UploadManager {

    public static final String CODE_10000 = "10000";
    public static final String CODE_10001 = "10001";
    public static final String CODE_10002 = "10002";
    public static final String CODE_10003 = "10003";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyAnnotation {

    }

    /**
     * Lazily creates one shared instance; the method lock makes concurrent first calls produce a
     * single manager.
     */
    public static synchronized UploadManager getInstance() {
        if (instance == null)
            instance = new UploadManager();
        return instance;
    }

    public static UploadManager instance;

    /**
     * A single requester shared by every upload made through this manager.
     */
    public HttpRequester client = new HttpRequester();

    /**
     * Runs upload() and observes it on the main thread. On success the request's onComplete reports the
     * outcome. Any error in the chain reports -1 with a fixed message, so callback must be
     * non-null.
     */
    public Disposable uploadAsync(String businessId, File file, final ApiRequest.RequestCallback<UploadPolicy> callback, TransferListener listener) {
        return upload(businessId, file, callback, listener)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UploadConfigRequest>() {
                    @Override
                    public void accept(UploadConfigRequest t) throws Exception {
                        t.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        callback.onError(-1, "服务器接口异常");
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Only builds the chain; nothing is fetched until a subscriber such as uploadAsync subscribes.
     */
    public Observable<UploadConfigRequest> upload(String businessId, File file, final ApiRequest.RequestCallback<UploadPolicy> callback, TransferListener listener) {
        UploadConfigRequest request = new UploadConfigRequest(file);
        request.addParam("businessId", businessId);
        request.listener = listener;
        request.callback = callback;
        // Moves both map stages off the caller's thread onto the app executor before any network
        // call.
        return Observable.just(request)
                .observeOn(io.reactivex.schedulers.Schedulers.from(Schedulers.executor()))
                .map(new Function<UploadConfigRequest, UploadConfigRequest>() {
                    @Override
                    public UploadConfigRequest apply(UploadConfigRequest uploadConfigRequest) throws Exception {
                        // Step one fetches and parses the policy. Any exception here propagates
                        // out of the chain, so uploadAsync reports -1. The finally block closes
                        // the response whether parsing succeeded or failed.
                        Response response = null;
                        try {
                            response = client.getWithQuery(uploadConfigRequest.getUrl(), uploadConfigRequest.getHeaders(), uploadConfigRequest.getParams());
                            uploadConfigRequest.parseResponse(response);
                        } finally {
                            if (response != null) {
                                try {
                                    response.close();
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                        }
                        return uploadConfigRequest;
                    }
                })
                .map(new Function<UploadConfigRequest, UploadConfigRequest>() {
                    @Override
                    public UploadConfigRequest apply(UploadConfigRequest uploadConfigRequest) {
                        Response response = null;
                        try {
                            // Without a parsed response, or with a result other than 1, the
                            // request passes through unchanged and onComplete sees the server's
                            // result as-is.
                            if (uploadConfigRequest.getResponse() == null || uploadConfigRequest.getResponse().getResult() != 1) {
                                return uploadConfigRequest;
                            }
                            UploadPolicy uploadPolicy = uploadConfigRequest.getResponse().getData();
                            ArrayList<NameValuePair> params = new ArrayList<>();
                            // Form fields for the storage POST are copied from the policy.
                            // success_action_status asks for a 200 reply, which isSuccessful below
                            // accepts.
                            params.add(new NameValuePair("OSSAccessKeyId", uploadPolicy.getAccessKeyId()));
                            params.add(new NameValuePair("policy", uploadPolicy.getPolicy()));
                            params.add(new NameValuePair("signature", uploadPolicy.getSignature()));
                            params.add(new NameValuePair("key", uploadPolicy.getKey()));
                            params.add(new NameValuePair("callback", uploadPolicy.getCallback()));
                            params.add(new NameValuePair("success_action_status", "200"));

                            HashMap<String, String> files = new HashMap<>();
                            // Only the value of the first file entry on the request is sent, under
                            // the form name "file".
                            files.put("file", uploadConfigRequest.getFiles().get(0).getValue());

                            OssUploader uploader = new OssUploader();

                            try {
                                response = uploader.upload(uploadPolicy.getUploadUrl(), params, files, uploadConfigRequest);
                                // A non-2xx reply downgrades the result to 0 and records the
                                // status. For example, a 403 gives the message "错误HTTP:403".
                                if (response.isSuccessful()) {
                                    uploadConfigRequest.onFinish(true);
                                } else {
                                    uploadConfigRequest.getResponse().setResult(0);
                                    uploadConfigRequest.onFinish(false);
                                    uploadConfigRequest.getResponse().setMsg("错误HTTP:" + response.code());
                                }
                            } catch (IOException ignored) {
                                // Rethrown only so the outer catch handles it like any other
                                // failure.
                                throw ignored;
                            }
                        } catch (Exception ignored) {
                            uploadConfigRequest.getResponse().setResult(0);
                            uploadConfigRequest.getResponse().setMsg("上传失败");
                            ignored.printStackTrace();
                        } finally {
                            if (response != null) {
                                try {
                                    response.close();
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                        }
                        return uploadConfigRequest;
                    }
                });
    }

}
