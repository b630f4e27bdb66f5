// Stand-in for the HK union SDK's cache (the SDK can't be had): strings in the app's
// SharedPreferences.
package com.hk.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk.sdk.api.HKApi;

public class CacheUtils {
    private static final String PREFERENCES = "hk_sdk_cache";

    private static SharedPreferences preferences() {
        return HKApi.getInstance().getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
