// Stand-in for the HK union SDK's settings (the SDK can't be had): they read Configs, which gets
// the "sdk" object of MyBootConfig.json. The presence server defaults to this machine.
package com.hk.sdk.base;

import com.hk.sdk.common.config.Configs;
import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HKConfig {
    public static final String DEFAULT_WS_HOST = "ws://localhost:8080/ws?";
    private static final HKConfig INSTANCE = new HKConfig();

    public static HKConfig get() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return Configs.get().getBoolean("debug");
    }

    public String getWSHost() {
        return Configs.get().getString("ws_host", DEFAULT_WS_HOST);
    }

    public JSONObject getUserInfo() throws JSONException {
        UserManager userManager = UserManager.getInstance();
        JSONObject userInfo = new JSONObject();
        userInfo.put("app_id", Configs.get().getString("app_id", ""));
        userInfo.put("app_secret", Configs.get().getString("app_secret", ""));
        userInfo.put("user_id", userManager.getUserId());
        userInfo.put("token", userManager.getToken());
        userInfo.put("username", userManager.getUserName());
        return userInfo;
    }
}
