/*
 * Keeps one ORMLite SQLite helper for the app database and forwards its create, upgrade and
 * downgrade events to a static list of DatabaseCallback objects. init stores the callback list and
 * then builds the singleton. The hooks run only when the database is first opened, so init must
 * have run before then or the hooks find no callbacks. Each callback runs in its own try block, so
 * one that throws is skipped and the rest still run.
 */
package com.yixia.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.yixia.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DbManager";
    private static final String DATABASE_NAME = "miaopai.db";
    private static final int DATABASE_VERSION = 4;

    private static List<DatabaseCallback> callbacks;
    private static DatabaseHelper instance;

    /**
     * Uses the application context so the singleton never holds an Activity; the method is already
     * synchronized, so the inner check only repeats the outer one.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if(instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    public static void init(Context context, List<DatabaseCallback> callbacks) {
        // A null or empty list becomes a fresh empty list, so the hooks below loop over nothing.
        DatabaseHelper.callbacks = CollectionUtils.isEmpty(callbacks) ? new ArrayList<DatabaseCallback>() : callbacks;
        DatabaseHelper.instance = getInstance(context);
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        Log.e(TAG, "onCreate");
        if (CollectionUtils.isNotEmpty(callbacks)) {
            for(DatabaseCallback callback : callbacks) {
                try {
                    // Passes the helper's own version, 4, as the version being created.
                    callback.onCreate(DATABASE_VERSION, db, cs);
                } catch (Exception ignored){}
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        if (CollectionUtils.isNotEmpty(callbacks)) {
            for(DatabaseCallback callback : callbacks) {
                try {
                    callback.onUpgrade(db, cs, oldVersion, newVersion);
                } catch (Exception ignored){}
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The parent's downgrade, which throws, is not called: the callbacks handle it. This hook
        // gets no ConnectionSource, so the inherited connectionSource field is passed on.
        if (CollectionUtils.isNotEmpty(callbacks)) {
            for(DatabaseCallback callback : callbacks) {
                try {
                    callback.onDowngrade(db, connectionSource, oldVersion, newVersion);
                } catch (Exception ignored){}
            }
        }
    }
}
