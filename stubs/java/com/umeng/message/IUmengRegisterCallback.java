/*
 * STAND-IN for the Umeng push SDK's registration callback (com.umeng.message), which is not served
 * here. Only the members the app uses.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
