/*
 * Hooks that DatabaseHelper calls on each registered listener when the database is created,
 * upgraded or downgraded, passing the raw database and the ORMLite connection source.
 */
package com.yixia.base.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public interface DatabaseCallback {

    public void onCreate(int databaseVersion, SQLiteDatabase database, ConnectionSource connectionSource);

    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion);

}
