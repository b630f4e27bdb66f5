// Stand-in for the HK union SDK's signed-in user, as the SDK hands it to the game.
package com.hk.sdk.entity;

public class UserInfo {
    private final long userId;
    private final String accessToken;
    private final boolean old;
    private final String sdkUserId;

    public UserInfo(long userId, String accessToken, boolean old, String sdkUserId) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.old = old;
        this.sdkUserId = sdkUserId;
    }

    public long getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isOld() {
        return old;
    }

    public String getSdkUserID() {
        return sdkUserId;
    }
}
