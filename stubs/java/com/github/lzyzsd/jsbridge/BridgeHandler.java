// REPLACEMENT of JsBridge's com.github.lzyzsd.jsbridge.BridgeHandler (JsBridge is not served here), in the
// shape the app's fork uses: a handler gets the data a page sent, the id of the page's callback (to answer
// later through BridgeWebView.sendResponse) and a BridgeCallback that answers at once. Only what the app calls.
package com.github.lzyzsd.jsbridge;

import app.bridge.BridgeCallback;

public interface BridgeHandler {

    void handler(String data, String callbackId, BridgeCallback callback);
}
