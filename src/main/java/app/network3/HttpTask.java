/*
 * Joins the progress callbacks of TransferListener with the response and completion steps of one
 * download.
 */
package app.network3;

import okhttp3.Response;

/**
 * A plain GET of getUrl whose response is handed to onResponse, followed by onComplete.
 */
public interface HttpTask extends TransferListener {
    String getUrl();

    void onResponse(Response response) throws Exception;

    void onComplete() throws Exception;
}
