/*
 * Builds a fresh header list for each request from static and singleton state; the request
 * argument is not read.
 */
package app.network3;

import android.os.Build;

import api.ApiRequest;
import api.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Headers sent with every request: the user agent, the DeviceInfo JSON (which carries the access
 * token as "ak") and the channel code.
 */
public class HttpHeaderBuilder {

    /**
     * Set by DeviceInfoCollector.
     */
    public static String channel;

    public List<NameValuePair> buildHeaders(ApiRequest request) {
        List<NameValuePair> headers = new ArrayList<>();
        headers.add(new NameValuePair("User-Agent", getUserAgent()));
        // DeviceInfo is serialized at build time, so a token saved just before the call is already
        // included.
        headers.add(new NameValuePair("device-info", DeviceInfo.getInstance().toString()));
        headers.add(new NameValuePair("channel", channel));
        return headers;
    }

    public String getUserAgent() {
        // The result has the shape "<packageName>/<versionName> (Android <release>; <model>)";
        // packageName and versionName must be set first, or their slots read as null.
        return String.format("%s/%s (Android %s; %s)", HttpConstants.packageName, HttpConstants.versionName, Build.VERSION.RELEASE, Build.MODEL);
    }
}
