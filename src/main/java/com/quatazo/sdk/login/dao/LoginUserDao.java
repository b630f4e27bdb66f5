/*
 * Persists the accounts that have logged in on this device in one SQLite table keyed by username,
 * and rebuilds HKUser objects from it. createValues and createUserFromCursor are the two mapping
 * points; password and token pass through DescUtil.encrypt and decrypt with the user id string as
 * the second argument, so a row must be read back with the same user_id it was written with.
 * mAtomicCount caches the row count: -1 means not yet loaded, getAllUser and hasUser() fill it,
 * and insertUser and deleteUser adjust it afterwards so hasUser() can answer without a query.
 */
package com.quatazo.sdk.login.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hk.sdk.base.HKConfig;
import com.hk.sdk.common.utils.HKLogger;
import com.quatazo.sdk.base.BaseDao;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.utils.DescUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>描述：记录最近登录的用户</p>
 */
public class LoginUserDao extends BaseDao {
    private static final String TABLE_NAME = "user_history";
    private final AtomicInteger mAtomicCount = new AtomicInteger();

    public LoginUserDao(Context context, String dbName) {
        super(context, dbName);
        // Overrides the AtomicInteger default of 0 with -1 so the first hasUser() call queries the
        // table instead of reporting no users.
        mAtomicCount.set(-1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite assigns it; username has no unique constraint,
        // so one row per name rests on addUser choosing update over insert.
        db.execSQL("create table if not exists " + TABLE_NAME +
                " (id integer primary key," + //序号
                "user_id integer, " + //用户id
                "username text, " + //用户名
                "phone text, " + //用户电话
                "password text, " + //用户密码
                "token text, " + //用户token
                "last_time integer)"); //上次登录时间
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 获取所有的用户
     */
    public List<HKUser> getAllUser() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Newest last_time first, so index 0 is the most recently saved account.
            cursor = db.query(TABLE_NAME, new String[]{"id", "user_id", "username",
                            "phone", "password", "token", "last_time"},
                    null, null, null, null, "last_time desc");

            int count = cursor.getCount();
            // Refreshes the cached count as a side effect, even when the table is empty.
            mAtomicCount.set(count);

            if (count != 0) {

                List<HKUser> users = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HKUser user = createUserFromCursor(cursor);
                    users.add(user);
                }
                return users;
            }

        } catch (Exception e) {
            if (HKConfig.get().isDebug()) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached for an empty table or any failure, so callers get an empty list rather than
        // null.
        return new ArrayList<>();
    }

    /**
     * 添加用户，内部会判断是更新还是新增
     */
    public boolean addUser(HKUser user) {
        // Chooses by username: an existing row for that name is overwritten in full by updateUser,
        // otherwise a new row is inserted.
        if (hasUser(user.getUserName())) {
            return updateUser(user);
        } else {
            return insertUser(user);
        }
    }

    /**
     * 添加列表
     */
    public boolean addUserList(List<HKUser> users) {
        boolean allAdded = true;
        SQLiteDatabase db = getWritableDatabase();
        // All writes share one transaction; only when every addUser succeeds is it marked
        // successful, so one failure makes endTransaction roll back the whole batch. An empty list
        // returns true.
        db.beginTransaction();
        try {
            for (HKUser user : users) {
                boolean result = addUser(user);
                if (allAdded && !result) {
                    allAdded = false;
                    // Stops at the first failed user; the remaining users are not attempted.
                    break;
                }
            }

            if (allAdded) {
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            if (HKConfig.get().isDebug()) {
                e.printStackTrace();
            }
        }
        db.endTransaction();
        return allAdded;
    }

    /**
     * 判断是否存在用户
     */
    public boolean hasUser() {

        HKLogger.e("mAtomicCount " + mAtomicCount.get());

        // Queries only while the count is unknown. If the query throws, the count stays -1 and the
        // last line reports true, since only an exact 0 means no users.
        if (mAtomicCount.get() == -1) {
            try {
                HKLogger.e("start find count");
                SQLiteDatabase db = getWritableDatabase();
                Cursor cursor = db.query(TABLE_NAME,
                        new String[]{"id", "user_id", "username", "phone", "password", "token", "last_time"},
                        null, null, null, null, null);

                if (cursor != null) {
                    int count = cursor.getCount();
                    mAtomicCount.set(count);
                    cursor.close();
                }
            } catch (Exception e) {
                if (HKConfig.get().isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return mAtomicCount.get() == 0 ? false : true;
    }

    /**
     * 判断是否存在用户
     */
    public boolean hasUser(String userName) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.query(TABLE_NAME, new String[]{"username"},
                    "username = ? ", new String[]{userName},
                    null, null, null);

            try {
                return cursor.getCount() > 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            if (HKConfig.get().isDebug()) {
                e.printStackTrace();
            }
            // A failed lookup is treated as absent, so addUser then tries insertUser.
            return false;
        }
    }

    /**
     * 根据用户名查询
     */
    public HKUser findUser(String username) {
        // Null or empty names return null without a query; no match or an exception also yields
        // null, and with duplicates only the first row is used.
        if (TextUtils.isEmpty(username)) {
            return null;
        }

        HKUser user = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.query(TABLE_NAME, new String[]{"id", "user_id", "username",
                            "phone", "password", "token", "last_time"}, "username = ? ", new String[]{username},
                    null, null, null);

            if (cursor.moveToFirst()) {
                user = createUserFromCursor(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            if (HKConfig.get().isDebug()) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * 添加用户
     */
    public boolean insertUser(HKUser user) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = createValues(user);
            // insert returns -1 on failure, which maps to false.
            result = db.insert(TABLE_NAME, "0", values) != -1;

            // -1 means the count is not loaded yet; leave it so it gets queried
            if (result && mAtomicCount.get() != -1) {
                mAtomicCount.getAndIncrement();
            }

        } catch (Exception e) {
            if (HKConfig.get().isDebug()) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 根据用户名删除一个用户
     */
    public boolean deleteUser(String userName) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // True when at least one row was deleted; a name with no row gives false and leaves
            // the count alone.
            result = (db.delete(TABLE_NAME, "username= ?", new String[]{userName}) > 0);

            // -1 means the count is not loaded yet; leave it so it gets queried
            if (result && mAtomicCount.get() > 0) {
                mAtomicCount.decrementAndGet();
            }

        } catch (Exception e) {
            if (HKConfig.get().isDebug()) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 更新用户
     */
    public boolean updateUser(HKUser user) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // True only if a row with this username exists; last_time is rewritten with the user's
            // time as well.
            result = db.update(TABLE_NAME, createValues(user),
                    "username = ?", new String[]{user.getUserName()}) > 0;
        } catch (Exception e) {
            if (HKConfig.get().isDebug()) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private ContentValues createValues(HKUser user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("last_time", user.getTime());
        values.put("username", user.getUserName());
        values.put("phone", user.getPhone());

        // Empty or null secrets are stored as "" without calling DescUtil, so a row may hold plain
        // empty strings.
        if (!TextUtils.isEmpty(user.getPassword())) {
            values.put("password", DescUtil.encrypt(user.getPassword(), user.getUserId() + ""));
        } else {
            values.put("password", "");
        }
        if (!TextUtils.isEmpty(user.getToken())) {
            values.put("token", DescUtil.encrypt(user.getToken(), user.getUserId() + ""));
        } else {
            values.put("token", "");
        }
        return values;
    }

    private HKUser createUserFromCursor(Cursor cursor) {
        HKUser user = new HKUser();
        // These three columns are required and throw if absent from the cursor; phone, password
        // and token are optional and keep the HKUser defaults when the projection lacks them.
        user.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("username")));
        user.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow("user_id")));
        user.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("last_time")));

        int phoneIndex = cursor.getColumnIndex("phone");
        if (phoneIndex != -1) {
            user.setPhone(cursor.getString(phoneIndex));
        }

        int passwordIndex = cursor.getColumnIndex("password");
        if (passwordIndex != -1) {
            // Decrypted with the user id read just above, so user_id must be set before this step.
            user.setPassword(DescUtil.decrypt(cursor.getString(passwordIndex), user.getUserId() + ""));
        }
        int tokenIndex = cursor.getColumnIndex("token");
        if (tokenIndex != -1) {
            user.setToken(DescUtil.decrypt(cursor.getString(tokenIndex), user.getUserId() + ""));
        }
        return user;
    }
}
