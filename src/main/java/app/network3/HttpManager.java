/*
 * Every call in this class goes through perform or download, and both block. The subscribe methods
 * choose the threads: the Default variants run and deliver in the caller's thread, and the OnIo
 * variants run on Schedulers.io() and deliver on the main thread. Failures are caught along the
 * way so that completion still fires, and a request's callback learns of them through a missing
 * response.
 */
package app.network3;

import com.ixrorel.basic.error.PointException;

import api.ApiRequest;

import java.io.IOException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

/**
 * Sends ApiRequests (POST form to getUrl) and runs download tasks, either in the calling thread or
 * on Schedulers.io() with the result handed over on the main thread.
 */
public class HttpManager {

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null)
            instance = new HttpManager();
        return instance;
    }

    public static HttpManager instance;

    /**
     * One HttpRequester is shared by every call made through this manager.
     */
    public HttpRequester requester = new HttpRequester();

    /**
     * Sends the request and parses the reply in the calling thread. Failures go to
     * onRequestError and leave response null.
     */
    public <R extends ApiRequest> R perform(R apiRequest) {
        // Headers and params are taken before onRequestStart runs, so the headers sent are the
        // ones built here.
        List<NameValuePair> headers = apiRequest.getHeaders();
        List<NameValuePair> params = apiRequest.getParams();
        apiRequest.onRequestStart();
        Response response = null;
        try {
            response = requester.postForm(apiRequest.getUrl(), headers, params);
            // A non-2xx reply is turned into an exception, so it takes the same error path as a
            // network failure and its body is never parsed.
            if (!response.isSuccessful()) {
                throw new PointException("HTTP " + response.code());
            }
            apiRequest.parseResponse(response);
        } catch (Exception e) {
            // Catches every Exception, so perform never throws for sending or parsing failures.
            apiRequest.onRequestError(headers, params, e);
        } finally {
            // Closed in finally, so the response is released on success, on an HTTP error and on a
            // parse failure alike.
            if (response != null) {
                response.close();
            }
        }
        // Runs after every attempt, failed or not, and after the response is closed.
        apiRequest.onRequestEnd();
        return apiRequest;
    }

    /**
     * 同步请求：返回时 response 已解析，回调在调用线程
     */
    public void subscribeRequestDefault(ApiRequest apiRequest) {
        perform(apiRequest);
        try {
            // Exceptions thrown by the callback are printed and swallowed, so they never reach the
            // caller.
            apiRequest.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在 io 线程请求，在主线程回调
     */
    public Disposable subscribeRequestOnIo(ApiRequest apiRequest) {
        // Subscribes at once; disposing the returned Disposable before delivery means onComplete
        // is not called.
        return Observable.just(apiRequest)
                .subscribeOn(Schedulers.io())
                .map(new Function<ApiRequest, ApiRequest>() {
                    @Override
                    public ApiRequest apply(ApiRequest request) {
                        return perform(request);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiRequest>() {
                    @Override
                    public void accept(ApiRequest request) throws Exception {
                        // Runs on the main thread; an exception thrown here goes to the error
                        // consumer below and is printed.
                        request.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * GETs the task's url and hands the response to onResponse; the response is closed afterwards.
     */
    public HttpTask download(HttpTask task) throws Exception {
        // try-with-resources closes the response when onResponse returns, so onResponse must
        // finish reading the body before returning.
        try (Response response = requester.get(task.getUrl())) {
            task.onResponse(response);
        }
        return task;
    }

    /**
     * Downloads and completes the task in the calling thread; a request that fails before any
     * response completes as a failed download.
     */
    public void subscribeTaskDefault(HttpTask task) throws IOException {
        try {
            // A failed download is printed rather than thrown, so onComplete below always runs.
            download(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            task.onComplete();
        } catch (IOException e) {
            // An IOException from onComplete is rethrown unchanged, and any other exception is
            // wrapped to fit the declared throws.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public Disposable subscribeTaskOnIo(HttpTask task) {
        return subscribeTask(Schedulers.io(), AndroidSchedulers.mainThread(), task);
    }

    /**
     * Downloads on subscribeOn and calls onComplete on observeOn.
     */
    public Disposable subscribeTask(Scheduler subscribeOn, Scheduler observeOn, HttpTask task) {
        return Observable.just(task)
                .subscribeOn(subscribeOn)
                .map(new Function<HttpTask, HttpTask>() {
                    @Override
                    public HttpTask apply(HttpTask httpTask) throws Exception {
                        // Download errors are caught inside map, so the stream still emits the
                        // task and onComplete runs on observeOn.
                        try {
                            return download(httpTask);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return httpTask;
                        }
                    }
                })
                .observeOn(observeOn)
                .subscribe(new Consumer<HttpTask>() {
                    @Override
                    public void accept(HttpTask httpTask) throws Exception {
                        // An exception thrown here ends the stream in the error consumer, which
                        // only prints it.
                        httpTask.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
