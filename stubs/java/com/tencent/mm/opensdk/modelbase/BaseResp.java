// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served here): the WeChat app's answer to a request.
package com.tencent.mm.opensdk.modelbase;

import java.io.Serializable;

/**
 * Serializable only in this stub, so an answer can travel as an Intent extra.
 */
public abstract class BaseResp implements Serializable {
    public int errCode;
    public String errStr;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }
}
