/*
 * Holds the single LoginUserDao, backed by a file named hkhy_user.cache inside an hkhy directory.
 * init must run before getLoginUserDao returns anything but null. The directory is picked once, at
 * init time, from external or internal storage.
 */
package com.quatazo.sdk.core.dao;

import android.content.Context;
import android.os.Environment;

import com.quatazo.sdk.login.dao.LoginUserDao;

import java.io.File;

public class HKDaoManager {
    private static final String DATABASE_DIR = "history";
    private static final String DATABASE_NAME = "hkhy_user.cache";
    private LoginUserDao mLoginUserDao;

    private HKDaoManager() {}

    public static HKDaoManager getInstance() {
        // The holder class loads on the first call, so the instance is created lazily and only
        // once.
        return HKDaoManager.SingleHolder.INSTANCE;
    }

    public void init(Context context) {
        mLoginUserDao = new LoginUserDao(context, new File(getDaoDir(context), DATABASE_NAME).getAbsolutePath());
    }

    public LoginUserDao getLoginUserDao() {
        return mLoginUserDao;
    }

    private String getDaoDir(Context context) {
        return getDefaultCachePath(context);
    }

    private String getDefaultCachePath(Context context) {
        String defaultCachePath = new File(context.getCacheDir(), getChannelName()).getPath();
        // External app storage is used when it is mounted or not removable and the system returns
        // a directory. Otherwise the path stays under the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalFilesDir = context.getExternalFilesDir(getChannelName());
            if (null != externalFilesDir) {
                if (!externalFilesDir.exists()) {
                    externalFilesDir.mkdirs();
                }

                defaultCachePath = externalFilesDir.getAbsolutePath();
            }
        }

        return defaultCachePath;
    }

    private String getChannelName() {
        return "hkhy";
    }

    private static class SingleHolder {
        public static final HKDaoManager INSTANCE = new HKDaoManager();

        private SingleHolder() {}
    }
}
