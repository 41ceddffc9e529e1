/*
 * Extends ApiRequest with logging around each request's lifecycle and session handling after
 * completion. onRequestStart records startTime and logs the URL. onRequestError reads that time to
 * report elapsed milliseconds, followed by the headers, params and failure text. onRequestEnd logs
 * the URL again. onComplete runs the base handling first, then reacts to result codes 1001 and
 * 1002 by posting a SessionEvent and clearing the account manager.
 */
package app.network2;

import com.ixrorel.basic.error.PointException;

import account.AccountManager;

import api.ApiRequest;

import event.SessionEvent;

import app.network3.NameValuePair;

import log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 在请求前后加入 log 日志记录
 */
public abstract class NetworkRequest<T> extends ApiRequest<T> {

    public NetworkRequest() {
    }

    public NetworkRequest(boolean enableHandler) {
        super(enableHandler);
    }

    public NetworkRequest(boolean enableHandler, RequestCallback<T> requestCallback) {
        super(enableHandler, requestCallback);
    }

    public NetworkRequest(RequestCallback<T> requestCallback) {
        super(requestCallback);
    }

    public static final String TAG = "tag_network";

    /**
     * Logs only the URL; timing is reported by onRequestError, not here.
     */
    @Override
    public void onRequestEnd() {
        Logger.info(TAG, "request end:" + (getUrl()));
    }

    /**
     * Prints the full stack trace into an in-memory UTF-8 stream and decodes it back with the same
     * charset. Returns an empty string only if the PrintStream rejects the encoding name.
     */
    public static String stackTraceToString(Throwable throwable) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (PrintStream printStream = new PrintStream(byteArrayOutputStream, true, "UTF-8")) {
            throwable.printStackTrace(printStream);
            printStream.flush();
            return new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    /**
     * Builds a single multi-line message so the whole failure arrives as one error log entry. Both
     * header and params are iterated directly, so neither may be null.
     */
    @Override
    public void onRequestError(List<NameValuePair> header, List<NameValuePair> params, Throwable throwable) {

        StringBuilder logMessage = new StringBuilder();
        logMessage.append("请求错误");
        logMessage.append("\n=======================");
        logMessage.append("\n");
        logMessage.append("URL：");
        logMessage.append(getUrl());
        logMessage.append("\n");
        logMessage.append("-----------------------");
        logMessage.append("\n");
        // Elapsed time depends on startTime being set by onRequestStart first. For example, a
        // start at 1000 and an error at 1250 logs "request time:250".
        logMessage.append(String.format(Locale.CHINA, "request time:%d\n", (System.currentTimeMillis() - startTime)));
        logMessage.append("---------HEADER----------");
        logMessage.append("\n");
        for (NameValuePair nameValuePair : header) {
            logMessage.append(nameValuePair.getName());
            logMessage.append(":");
            logMessage.append("\t");
            logMessage.append(nameValuePair.getValue());
            logMessage.append("\n");
        }
        logMessage.append("----------PARAMS---------");
        logMessage.append("\n");
        for (NameValuePair nameValuePair : params) {
            logMessage.append(nameValuePair.getName());
            logMessage.append(":");
            logMessage.append("\t");
            logMessage.append(nameValuePair.getValue());
            logMessage.append("\n");
        }
        logMessage.append("---------MESSAGE--------");
        logMessage.append("\n");
        // A PointException logs only its message; any other throwable logs its full stack trace.
        if (throwable instanceof PointException) {
            logMessage.append(throwable.getMessage());
        } else {
            logMessage.append(stackTraceToString(throwable));
        }
        Logger.error(TAG, logMessage.toString());
    }

    /**
     * Written by onRequestStart and read by onRequestError; it stays 0 until a request starts.
     */
    public long startTime;

    @Override
    public void onRequestStart() {
        startTime = System.currentTimeMillis();
        Logger.info(TAG, "request start:" + (getUrl()));
    }

    @Override
    public void onComplete() throws Exception {
        super.onComplete();
        // The base handling runs before this check, so callbacks have already seen the response
        // when the session event is posted and the account is cleared.
        if (response != null && (response.getResult() == 1001 || response.getResult() == 1002)) {
            EventBus.getDefault().post(new SessionEvent(1));
            AccountManager.getInstance().clear();
        }
    }
}
