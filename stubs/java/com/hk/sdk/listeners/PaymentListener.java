// Stand-in for the HK union SDK's payment callback (the SDK can't be had).
package com.hk.sdk.listeners;

public interface PaymentListener {
    void onSuccess();

    void onFailed(int errorCode, String message);

    void onCancel();
}
