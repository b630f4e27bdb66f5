// Stand-in for the HK union SDK's sign-in callback (the SDK can't be had).
package com.hk.sdk.listeners;

import com.hk.sdk.entity.UserInfo;

public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(int errorCode, String message);
}
