package com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.callback;

import android.database.sqlite.SQLiteDatabase;

/**
 * The app's hooks for creating, upgrading and downgrading the shared database.
 */
public interface SQLiteHelperCallback {

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
