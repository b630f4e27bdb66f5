// Stand-in for the HK union SDK's context holder (the SDK can't be had).
package com.hk.sdk.api;

import android.content.Context;

public class HKApi {
    private static final HKApi INSTANCE = new HKApi();
    private Context context;

    public static HKApi getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
