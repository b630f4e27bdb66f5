// Stand-in for the HK union SDK's init callback (the SDK can't be had).
package com.hk.sdk.listeners;

public interface InitListener {
    void onSuccess();

    void onFailed(int errorCode, String message);
}
