// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served here): a request to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

import java.io.Serializable;

/**
 * Serializable only in this stub.
 */
public abstract class BaseReq implements Serializable {
    public String transaction;
}
