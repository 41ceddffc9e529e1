/*
 * Runs a Request with a caller context three ways: returning a Connection, a Future reported
 * through a Listener and Handler, or a Response directly.
 */
package app.network4;

import android.os.Handler;

import java.util.concurrent.Future;

public interface NetworkService {

    anetwork.channel.aidl.Connection startRequest(Request request, Object requestContext);

    Future<Response> submitRequest(Request request, Object requestContext, Handler handler, Listener listener);

    Response sendRequest(Request request, Object requestContext);
}
