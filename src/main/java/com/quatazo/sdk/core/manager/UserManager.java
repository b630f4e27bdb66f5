/*
 * Tracks the current user and the visitor user in memory and mirrors selected names in CacheUtils;
 * the stored accounts live in the LoginUserDao from HKDaoManager. mLoginStatus has three states: 0
 * before any login or logout in this process, 1 after setUser, and 2 after logout. isLogin and
 * isAutoLogin both read it. saveUser, deleteUser and clearLastUser keep the cached last-user name
 * in step with what is stored.
 */
package com.quatazo.sdk.core.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hk.sdk.common.utils.CacheUtils;
import com.hk.sdk.common.utils.HKLogger;
import com.quatazo.sdk.core.dao.HKDaoManager;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.login.dao.LoginUserDao;

public class UserManager {
    /**
     * Static and starts at 0, which means neither setUser nor logout has run yet in this process.
     */
    private static int mLoginStatus;
    private final String KEY_LAST_USER = "hkLastUser";
    private final String KEY_ONE_USER = "hkOneKeyLogin";
    private final String KEY_VISITOR_USER = "hkVisitorUser";
    private final String KEY_VISITOR_PASSWORD = "hkVisitorUser2";
    private HKUser mUser;
    private HKUser mVisitorUser;

    private UserManager() {}

    public static UserManager getInstance() {
        return UserManager.SingleHolder.INSTANCE;
    }

    /**
     * Only checks whether stored accounts exist and logs it. Returns at once if HKDaoManager.init
     * has not run.
     */
    public void init() {
        LoginUserDao dao = HKDaoManager.getInstance().getLoginUserDao();
        if (null == dao) {
            return;
        }
        if (dao.hasUser()) {
            HKLogger.e("hasUser");
        }
    }

    public HKUser getUser() {
        return mUser;
    }

    public void setUser(HKUser user) {
        mUser = user;
        setLoginStatus(true);
    }

    public String getCacheUserName() {
        String name = CacheUtils.getString(KEY_LAST_USER);
        return TextUtils.isEmpty(name) ? "" : name;
    }

    /**
     * If adding to the DAO fails, only a warning is logged; the user still becomes current and the
     * name is cached as the last user. Expects HKDaoManager.init to have run first.
     */
    public void saveUser(HKUser user) {
        if (null == user) {
            return;
        }
        if (!HKDaoManager.getInstance().getLoginUserDao().addUser(user)) {
            HKLogger.w("adduser fail!");
        }
        setUser(user);
        try {
            CacheUtils.putString(KEY_LAST_USER, user.getUserName());
        } catch (Exception e) {
            HKLogger.e("save cache user info fail " + e);
        }
    }

    public void deleteUser(String username) {
        if (TextUtils.isEmpty(username)) {
            HKLogger.w("deleteUser fail for name isEmpty");
            return;
        }

        // Names are cleared only after the DAO reports success. The session ends if the deleted
        // name is the current user or the cached last user.
        if (!HKDaoManager.getInstance().getLoginUserDao().deleteUser(username)) {
            HKLogger.w("deleteUser fail!");
        } else {
            if (null != mUser && username.equals(mUser.getUserName())) {
                clearLastUser();
            }
            if (username.equals(getOneKeyLoginUserName())) {
                saveOneKeyLoginUserName("");
            }
            if (username.equals(getCacheUserName())) {
                clearLastUser();
            }

        }
    }

    public void logout() {
        mUser = null;
        setLoginStatus(false);
    }

    public void clearLastUser() {
        logout();
        CacheUtils.putString(KEY_LAST_USER, "");
    }

    public void setLoginStatus(boolean loginStatus) {
        mLoginStatus = loginStatus ? 1 : 2;
    }

    /**
     * With status 0, the result depends on the cached last-user name, so a fresh start with a
     * remembered account logs in automatically. After an explicit logout (status 2) it never does,
     * and while logged in (status 1) it always does.
     */
    public boolean isAutoLogin() {
        if (mLoginStatus == 2) {
            return false;
        } else if (mLoginStatus == 0) {
            return TextUtils.isEmpty(getCacheUserName()) ? false : true;
        } else {
            return true;
        }
    }

    public boolean isLogin() {
        return mLoginStatus == 1;
    }

    public String getOneKeyLoginUserName() {
        return CacheUtils.getString(KEY_ONE_USER);
    }

    public void saveOneKeyLoginUserName(String username) {
        CacheUtils.putString(KEY_ONE_USER, username);
    }

    /**
     * Built lazily from the cache and then reused. The name and password must both be non-empty;
     * otherwise null is returned and nothing is kept.
     */
    @Nullable
    public HKUser getVisitorUser() {
        if (null == mVisitorUser) {
            String cacheUserName = CacheUtils.getString(KEY_VISITOR_USER);
            if (TextUtils.isEmpty(cacheUserName)) {
                return null;
            }

            String cachePassword = CacheUtils.getString(KEY_VISITOR_PASSWORD);
            if (TextUtils.isEmpty(cachePassword)) {
                return null;
            }

            mVisitorUser = new HKUser(cacheUserName, cachePassword);
        }

        return mVisitorUser;
    }

    public void saveVisitorUser(String cacheUserName, String cachePassword) {
        CacheUtils.putString(KEY_VISITOR_USER, cacheUserName);
        CacheUtils.putString(KEY_VISITOR_PASSWORD, cachePassword);
        mVisitorUser = new HKUser(cacheUserName, cachePassword);
    }

    public void clearVisitorUser() {
        CacheUtils.putString(KEY_VISITOR_USER, "");
        CacheUtils.putString(KEY_VISITOR_PASSWORD, "");
        mVisitorUser = null;
    }

    /**
     * Also returns false when HKDaoManager has not been initialised.
     */
    public boolean hasHistoryAccount() {
        LoginUserDao dao = HKDaoManager.getInstance().getLoginUserDao();
        if (null == dao) {
            return false;
        }

        return dao.hasUser();
    }

    /**
     * These getters return 0, an empty string or false when no user is set, rather than failing.
     */
    public long getUserId() {
        return null == mUser ? 0L : mUser.getUserId();
    }

    public String getOpenId() {
        return null == mUser ? "" : mUser.getOpenId();
    }

    public String getToken() {
        return null == mUser ? "" : mUser.getToken();
    }

    public String getUserName() {
        return null == mUser ? "" : mUser.getUserName();
    }

    public boolean isHKUser() {
        return null == mUser ? false : mUser.isHKUser();
    }

    private static class SingleHolder {
        public static final UserManager INSTANCE = new UserManager();

        private SingleHolder() {}
    }
}
