/*
 * Keeps one WebSocket session per process that reports login, logout and server-entry events, and
 * logs the user out when the server pushes a KICK or UNAUTHORIZED action. The constructor
 * registers an app lifecycle observer and builds the socket wrapper with a signed URL computed
 * once, at that moment. While a user is logged in, coming to the foreground connects if needed and
 * sends the login message, and going to the background disconnects. Incoming messages are passed
 * to the main thread before parsing, so logout runs there.
 */
package com.quatazo.sdk.core.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hk.sdk.api.HKApi;
import com.hk.sdk.base.HKConfig;
import com.hk.sdk.common.device.DeviceManager;
import com.hk.sdk.common.lifecycle.AppLifecycleOwner;
import com.hk.sdk.common.utils.EncryptUtils;
import com.hk.sdk.common.utils.HKLogger;
import com.hk.sdk.common.utils.ThreadUtils;
import okhttp3.WebSocket;
import com.hk.sdk.user.HKUser;
import com.quatazo.sdk.socket.WebSocketWrapper;
import com.quatazo.sdk.socket.listener.WebSocketWrapperListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {
    private final WebSocketWrapper mWebSocketWrapper;

    public static SocketManager getInstance() {
        return SocketManager.SingleHolder.INSTANCE;
    }

    private SocketManager() {
        AppLifecycleOwner.get().addObserver(new AppLifecycleOwner.LifecycleAdapter() {
            // Reconnects on every return to the foreground, but only for a logged-in user;
            // postLoginEvent connects first if needed.
            public void onAppForeground() {
                HKLogger.e("SocketManager onAppForeground");
                if (!UserManager.getInstance().isLogin()) {
                    return;
                }

                postLoginEvent();
            }

            public void onAppBackground() {
                super.onAppBackground();
                if (!UserManager.getInstance().isLogin()) {
                    return;
                }

                if (mWebSocketWrapper != null) {
                    mWebSocketWrapper.disConnect();
                }
            }
        });
        // The URL, including its timestamp and sign, is fixed here for the life of this wrapper.
        mWebSocketWrapper = new WebSocketWrapper(getRemoteUrl(), false, new WebSocketWrapperListener() {
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                super.onMessage(webSocket, text);
                // Text that lacks the substring action is dropped before any JSON parsing.
                if (!TextUtils.isEmpty(text) && text.contains("action")) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        public void run() {
                            parserMessage(text);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends {"action":"LOGIN"} with device data, connecting first if the wrapper reports that it
     * is not connected.
     */
    public void postLoginEvent() {
        if (mWebSocketWrapper == null) {
            return;
        }

        if (!mWebSocketWrapper.isConnected()) {
            mWebSocketWrapper.connect();
        }

        mWebSocketWrapper.post(getLoginData());
    }

    public void postLogoutEvent() {
        if (mWebSocketWrapper == null) {
            return;
        }

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("action", "LOGOUT");
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }

        if (null == jsonObject) {
            return;
        }

        mWebSocketWrapper.post(jsonObject.toString());
    }

    /**
     * Wraps the given object as {"action":"ENTER_SERVER","data":{"character":...}}. If building
     * the JSON fails, nothing is sent.
     */
    public void postEnterGameEvent(JSONObject jsonObject) {
        if (mWebSocketWrapper == null) {
            return;
        }

        JSONObject newJsonObject = null;

        try {
            newJsonObject = new JSONObject();
            newJsonObject.put("action", "ENTER_SERVER");
            JSONObject dataObject = new JSONObject();
            dataObject.put("character", jsonObject);
            newJsonObject.put("data", dataObject);
        } catch (Exception e) {
            e.printStackTrace();
            newJsonObject = null;
        }

        if (null == newJsonObject) {
            return;
        }

        mWebSocketWrapper.post(newJsonObject.toString());
    }

    /**
     * Missing device fields become empty strings through optString. If a put fails, whatever was
     * built up to that point is still returned.
     */
    private String getLoginData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action", "LOGIN");
            JSONObject deviceObject = new JSONObject();
            JSONObject deviceInfo = DeviceManager.getInstance().getCommonDeviceInfo();
            deviceObject.put("android_id", deviceInfo.optString("android_id"));
            deviceObject.put("oaid", deviceInfo.optString("oaid"));
            deviceObject.put("wifi_mac", deviceInfo.optString("wifi_mac"));
            deviceObject.put("bluetooth_mac", deviceInfo.optString("bluetooth_mac"));
            deviceObject.put("imei1", deviceInfo.optString("imei1"));
            deviceObject.put("imei2", deviceInfo.optString("imei2"));
            deviceObject.put("imsi1", deviceInfo.optString("imsi1"));
            deviceObject.put("imsi2", deviceInfo.optString("imsi2"));
            JSONObject dataObject = new JSONObject();
            dataObject.put("device", deviceObject);
            jsonObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    private String getRemoteUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(HKConfig.get().getWSHost());

        // The order matters. username is removed and a timestamp in seconds is added before
        // signing (12,345 ms gives 12), then the sign is added, and only then is app_secret
        // removed. So app_secret, if present in the user info, is part of the signed data but
        // never appears in the URL.
        try {
            JSONObject userInfo = HKConfig.get().getUserInfo();
            userInfo.remove("username");
            userInfo.put("timestamp", System.currentTimeMillis() / 1000L);
            String sign = EncryptUtils.md5Sign(userInfo);
            userInfo.put("sign", sign);
            userInfo.remove("app_secret");
            // Parameters are appended to the host in sorted order. If JSON handling fails, the URL
            // is the host alone.
            String url = EncryptUtils.generateUrlSortedParamString(userInfo, "&", true);
            urlBuilder.append(url);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        return urlBuilder.toString();
    }

    private void parserMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String action = jsonObject.optString("action");
            // Either action logs the user out through HKUser. Other actions and text that does not
            // parse are ignored.
            if ("KICK".equals(action) || "UNAUTHORIZED".equals(action)) {
                HKUser.getInstance().logout(HKApi.getInstance().getContext());
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

    }

    private static class SingleHolder {
        public static final SocketManager INSTANCE = new SocketManager();

        private SingleHolder() {}
    }
}
