/*
 * Sends telemetry reports with OkHttp, either a file as an octet-stream body or a JSON string, to
 * fixed paths on the report host. Both methods get their headers from HttpHeaderBuilder using a
 * ReportRequestTask, keep only pairs with a non-empty name and value, log the URL when StatsClient
 * is enabled, and run the call synchronously on the calling thread.
 */
package app.report;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network3.HttpConstants;
import app.network3.HttpHeaderBuilder;
import app.network3.NameValuePair;
import app.stats.StatsClient;
import log.Logger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportUploader {
    public static final String TAG = "report";

    public OkHttpClient client;

    /**
     * Each uploader has one client, limited to HTTP/1.1 with 15-second connect, read and write
     * timeouts.
     */
    public ReportUploader() {
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .protocols(protocols)
                .build();
    }

    /**
     * Returns the raw OkHttp Response, which the caller must close; a network failure or timeout
     * surfaces as IOException.
     */
    public Response uploadFile(File file) throws IOException {
        HttpHeaderBuilder headerBuilder = new HttpHeaderBuilder();
        List<NameValuePair> nameValuePairList = headerBuilder.buildHeaders(new ReportRequestTask());
        //拼接路径;
        String url = String.format("%s%s%s", HttpConstants.scheme, "upload.telemetry.example", "/data/report/reports");

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file));

        if (nameValuePairList != null) {
            for (NameValuePair pair : nameValuePairList) {
                // Headers with an empty name or value are dropped rather than sent blank.
                if (!TextUtils.isEmpty(pair.getName()) && !TextUtils.isEmpty(pair.getValue())) {
                    builder.addHeader(pair.getName(), pair.getValue());
                }
            }
        }
        Request request = builder.build();
        if (StatsClient.enabled) {
            Logger.debug(TAG, "request start:" + request.url());
        }
        // execute() blocks until the response arrives, so on Android this cannot run on the main
        // thread.
        return client.newCall(request).execute();
    }

    /**
     * json文件上传上报
     */
    public Response uploadJson(String Json) throws IOException {
        HttpHeaderBuilder headerBuilder = new HttpHeaderBuilder();
        List<NameValuePair> nameValuePairList = headerBuilder.buildHeaders(new ReportRequestTask());
        //拼接路径;
        String url = String.format("%s%s%s", HttpConstants.scheme, "upload.telemetry.example", "/data/report/report");

        //application/json; charset=utf-8
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Json));

        if (nameValuePairList != null) {
            for (NameValuePair pair : nameValuePairList) {
                if (!TextUtils.isEmpty(pair.getName()) && !TextUtils.isEmpty(pair.getValue())) {
                    builder.addHeader(pair.getName(), pair.getValue());
                }
            }
        }
        Request request = builder.build();
        if (StatsClient.enabled) {
            Logger.debug(TAG, "request start:" + request.url());
        }
        return client.newCall(request).execute();
    }
}
