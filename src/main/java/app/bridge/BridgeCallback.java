/*
 * Single-method interface, so a lambda can answer a bridge call.
 */
package app.bridge;

/**
 * Answers a call a page made through the JS bridge: the string reaches the page's callback.
 */
public interface BridgeCallback {
    void onResult(String data);
}
