// Stand-in for the HK union SDK's thread helper (the SDK can't be had): runs on the main looper.
package com.hk.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
