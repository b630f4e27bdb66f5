// Stand-in for the HK union SDK's logout callback (the SDK can't be had).
package com.hk.sdk.listeners;

public interface LogoutListener {
    void onLogout();
}
