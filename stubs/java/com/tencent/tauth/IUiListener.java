// Stand-in for the QQ open SDK (com.tencent.tauth, not served here): hears how a QQ share ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
