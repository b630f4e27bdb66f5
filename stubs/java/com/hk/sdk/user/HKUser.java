// Stand-in for the HK union SDK's sign-out (the SDK can't be had): LOGOUT on the presence socket,
// the session cleared, and the game's logout listener told.
package com.hk.sdk.user;

import android.content.Context;

import com.hk.sdk.HKUnionSDK;
import com.hk.sdk.listeners.LogoutListener;
import com.quatazo.sdk.core.manager.SocketManager;
import com.quatazo.sdk.core.manager.UserManager;

public class HKUser {
    private static final HKUser INSTANCE = new HKUser();

    public static HKUser getInstance() {
        return INSTANCE;
    }

    public void logout(Context context) {
        SocketManager.getInstance().postLogoutEvent();
        UserManager.getInstance().logout();
        LogoutListener listener = HKUnionSDK.getInstance().getLogoutListener();
        if (listener != null) {
            listener.onLogout();
        }
    }
}
