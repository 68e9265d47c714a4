/*
 * Hooks into component initialization to register a database callback that creates the CacheData
 * table with ORMLite when the database is first created. Success, or the exception text on
 * failure, is logged under the devlog tag. The upgrade and downgrade hooks do nothing, so an
 * existing database keeps whatever CacheData schema it already had.
 */
package com.yixia.insdb.cachedata;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.db.DatabaseCallback;
import com.yixia.base.utils.Logger;
import com.yixia.component.ContextProvider;
import com.yixia.component.ObserverRegistry;

public class CacheDataDbCreator implements ObserverRegistry {

    @Override
    public void onCreate(ContextProvider contextProvider) {

    }

    @Override
    public void onInit(ContextProvider contextProvider) {
        contextProvider.addDbCallbacks(new DatabaseCallback() {

            @Override
            public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

            }

            @Override
            public void onDowngrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                                    int newVersion) {

            }

            @Override
            public void onCreate(int version, SQLiteDatabase db, ConnectionSource connectionSource) {
                try {
                    TableUtils.createTable(connectionSource, CacheData.class);
                    Logger.e("devlog", "数据缓存数据库创建完成");
                } catch (Exception e) {
                    // The exception is logged instead of rethrown, so a failed table creation does
                    // not propagate out of the callback.
                    Logger.e("devlog", "数据缓存数据库创建异常" + e.toString());
                }
            }
        });
    }
}
