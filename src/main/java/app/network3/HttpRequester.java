/*
 * Sends blocking GET and form POST requests through one shared OkHttpClient, turning NameValuePair
 * lists into query parameters, form fields and headers. Each request method builds a Request, adds
 * headers through addHeaders where it takes them, and calls execute, which holds the calling
 * thread until the reply headers arrive.
 */
package app.network3;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking OkHttp calls. The caller must close the returned Response. Non-2xx replies are
 * returned, not thrown.
 */
public class HttpRequester {

    /**
     * Static, so every HttpRequester shares one connection pool and configuration, and each call
     * reads the field at the moment it runs.
     */
    public static OkHttpClient client = new OkHttpClient();

    /**
     * GET with the params in the query string.
     */
    public Response getWithQuery(String url, List<NameValuePair> headers, List<NameValuePair> params) throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a malformed url before anything is sent;
        // params must not be null, although headers may be.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (NameValuePair pair : params) {
            // A null value sends nothing for its name.
            if (pair.getValue() != null) {
                // addQueryParameter percent-encodes the raw name and value, and a repeated name is
                // sent twice, e.g. a=1&a=2.
                urlBuilder.addQueryParameter(pair.getName(), pair.getValue());
            }
        }
        Request.Builder builder = new Request.Builder()
                .url(urlBuilder.build())
                .get();
        addHeaders(builder, headers);
        // A network failure or a cancelled call surfaces as IOException from execute.
        return client.newCall(builder.build()).execute();
    }

    /**
     * POST with the params as a form body.
     */
    public Response postForm(String url, List<NameValuePair> headers, List<NameValuePair> params) throws IOException {
        // Encoded as application/x-www-form-urlencoded; when every value is null the POST still
        // goes out, with an empty body.
        FormBody.Builder body = new FormBody.Builder();
        for (NameValuePair pair : params) {
            if (pair.getValue() != null) {
                body.add(pair.getName(), pair.getValue());
            }
        }
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body.build());
        addHeaders(builder, headers);
        return client.newCall(builder.build()).execute();
    }

    /**
     * Plain GET, as used for downloads.
     */
    public Response get(String url) throws IOException {
        // Takes no headers or params, so nothing passes through addHeaders.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        return client.newCall(request).execute();
    }

    /**
     * A null list adds nothing; addHeader keeps earlier values, so a repeated name becomes
     * repeated headers rather than a replacement.
     */
    public void addHeaders(Request.Builder builder, List<NameValuePair> headers) {
        if (headers != null) {
            for (NameValuePair pair : headers) {
                // Pairs with an empty name or value are skipped, as in ReportUploader.
                if (!TextUtils.isEmpty(pair.getName()) && !TextUtils.isEmpty(pair.getValue())) {
                    builder.addHeader(pair.getName(), pair.getValue());
                }
            }
        }
    }
}
