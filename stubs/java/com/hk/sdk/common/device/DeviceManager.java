// Stand-in for the HK union SDK's device info (the SDK can't be had): android_id from
// Settings.Secure; the other identifiers are not read, so they read as empty.
package com.hk.sdk.common.device;

import android.content.Context;
import android.provider.Settings;

import com.hk.sdk.api.HKApi;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public JSONObject getCommonDeviceInfo() {
        Context context = HKApi.getInstance().getContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject info = new JSONObject();
        try {
            info.put("android_id", androidId == null ? "" : androidId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }
}
