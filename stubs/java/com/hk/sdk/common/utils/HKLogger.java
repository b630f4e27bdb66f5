// Stand-in for the HK union SDK's logger (the SDK can't be had): android.util.Log.
package com.hk.sdk.common.utils;

import android.util.Log;

public class HKLogger {
    public static final String TAG = "HKSDK";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
