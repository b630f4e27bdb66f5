/*
 * Abstract SQLiteOpenHelper that opens the named database file at schema version 1 with the
 * default cursor factory, leaving table creation and upgrades to subclasses.
 */
package com.quatazo.sdk.base;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>描述：数据库操作的基类，打开给定的数据库文件</p>
 */
public abstract class BaseDao extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    public BaseDao(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }
}
