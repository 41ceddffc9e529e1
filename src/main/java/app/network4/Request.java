/*
 * Mutable description of one network request: URL, method, parameters, headers, body entry,
 * charset, timeouts, retry count, async flag and extra properties. Getters and setters come in
 * pairs, so a caller builds a request by setting fields and a NetworkService reads them back.
 * getHeadersByName returns an array, so one name can map to several values, while getHeader
 * returns one string.
 */
package app.network4;

import anet.channel.request.BodyEntry;

import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

public interface Request {
    BodyEntry getBodyEntry();

    String getBizId();

    String getCharset();

    int getConnectTimeout();

    Map<String, String> getExtProperties();

    String getHeader(String name);

    List<NameValue> getHeaders();

    NameValue[] getHeadersByName(String name);

    String getMethod();

    List<Param> getParams();

    int getReadTimeout();

    int getRetryTimes();

    String getUrl();

    void setUrl(String url);

    void setParams(List<Param> params);

    void addHeader(NameValue nameValue);

    void setBodyEntry(BodyEntry entry);

    void setHeader(String key, String value);

    void setMethod(String method);

    void setRetryTimes(int retryTimes);

    /**
     * The deprecated redirect, body-reader and URI members are still abstract, so every
     * implementation must provide them.
     */
    @Deprecated
    boolean isFollowRedirects();

    @Deprecated
    StreamReader getBodyHandler();

    @Deprecated
    URI getURI();

    @Deprecated
    URL getURL();

    boolean isAsync();

    void removeHeader(NameValue nameValue);

    void setAsync(boolean async);

    @Deprecated
    void setBodyHandler(StreamReader reader);

    @Deprecated
    void setRedirectEnable(boolean enable);

    void setCharset(String charset);

    void setConnectTimeout(int timeout);

    void setContentType(String contentType);

    void setHeaderPair(String key, String value);

    void setHeaders(List<NameValue> headers);

    @Deprecated
    void setRedirectTimes(int times);

    void setReadTimeout(int timeout);

    @Deprecated
    void setURI(URI uri);

    String getContentType();
}
