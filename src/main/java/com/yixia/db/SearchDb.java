/*
 * Registers database callbacks at app start-up. These create the four search tables when the
 * database is first created and add the map-search table on upgrade. The initializer's onCreate
 * does nothing; onInit does all the work.
 */
package com.yixia.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yixia.component.AppInitializer;
import com.yixia.component.ContextProvider;
import com.yixia.base.db.DatabaseCallback;
import com.yixia.base.utils.Logger;
import com.yixia.search.bean.MapSearchBean;
import com.yixia.search.bean.TopicSearchBean;
import com.yixia.search.bean.UserSearchBean;
import com.yixia.search.bean.VideoInfoSearchBean;

public class SearchDb implements AppInitializer {

    @Override
    public void onCreate(ContextProvider application) {
    }

    @Override
    public void onInit(ContextProvider application) {
        application.addDbCallbacks(new DatabaseCallback() {

            @Override
            public void onCreate(int version, SQLiteDatabase db, ConnectionSource cs) {
                try {
                    // All four tables are created in one try. If one fails, the tables after it
                    // are skipped, and the error is only logged.
                    TableUtils.createTable(cs, UserSearchBean.class);
                    TableUtils.createTable(cs, TopicSearchBean.class);
                    TableUtils.createTable(cs, VideoInfoSearchBean.class);
                    TableUtils.createTable(cs, MapSearchBean.class);
                    Logger.e("search_db", "搜索数据库创建完成");
                } catch (Exception e) {
                    Logger.e("search_db", "搜索数据库创建异常" + e.toString());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
                // Every upgrade whose target version is 2 or higher tries to create the map table.
                // Any exception is ignored, so the upgrade continues either way.
                if (newVersion >= 2) {
                    try {
                        TableUtils.createTable(cs, MapSearchBean.class);
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
                // A downgrade only writes a log line and leaves the schema as it is.
                Logger.e("search_db", "升级数据库。。。。。。。");
            }
        });
    }
}
