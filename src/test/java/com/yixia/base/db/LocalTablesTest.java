/*
 * Runs the app's ORMLite tables on Robolectric's SQLite. Before each test, DatabaseHelper's static
 * instance is cleared by reflection, and init is given the schema callbacks. One callback creates
 * the statistics cache table, and the list-cache module adds its own through a ContextProvider.
 * The tests then check the version handling on open, the statistics DAO's queries by send mode,
 * and the list cache keyed by page type and user token.
 */
package com.yixia.base.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.manager.AppInfo;
import com.yixia.component.ContextProvider;
import com.yixia.deliver.PODeliverCache;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.insdb.cachedata.CacheDataDao;
import com.yixia.insdb.cachedata.CacheDataDbCreator;
import com.yixia.insdb.cachedata.CacheDataType;
import com.yixia.insdb.cachedata.CacheType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's local tables answer the queries its DAOs and screens make. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalTablesTest {

    @Before
    public void openDatabase() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppInfo.getInstance().init(app);
        // Nulling the singleton makes init build a helper with this test's callbacks instead of
        // reusing one from an earlier test.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        final List<DatabaseCallback> callbacks = new ArrayList<>();
        // The statistics cache table, created the way the app's schema callback does it.
        callbacks.add(new DatabaseCallback() {
            @Override
            public void onCreate(int version, SQLiteDatabase db, ConnectionSource cs) {
                // A table that can't be created fails the open with an unchecked exception, since
                // onCreate declares none.
                try {
                    TableUtils.createTable(cs, PODeliverCache.class);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            // Left empty: the tests only need the tables created.
            @Override
            public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int o, int n) {
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, ConnectionSource cs, int o, int n) {
            }
        });
        // The list cache module registers its own table.
        new CacheDataDbCreator().onInit(new ContextProvider() {
            @Override
            public Context getContext() {
                return app;
            }

            // CacheDataDbCreator hands its callbacks in here. Collecting them into the same list
            // gets the CacheData table created along with PODeliverCache.
            @Override
            public void addDbCallbacks(DatabaseCallback... more) {
                callbacks.addAll(Arrays.asList(more));
            }
        });
        // Comes after both registrations, so every callback is in the list when the helper
        // receives it.
        DatabaseHelper.init(app, callbacks);
    }

    @Test
    public void aDatabaseLeftByANewerBuildOpensAtThisBuildsVersion() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper newer = DatabaseHelper.getInstance(app);
        int version = newer.getWritableDatabase().getVersion();
        // Leaves the file one version ahead of this build. For example, if this build is at 3, the
        // file is left at 4, and the assertion expects a fresh helper to open it back at 3.
        newer.getWritableDatabase().setVersion(version + 1);
        // Closing releases the open handle, so the new helper reopens the file and goes through
        // the version check.
        newer.close();
        assertEquals(version, new DatabaseHelper(app).getWritableDatabase().getVersion());
    }

    @Test
    public void cachedStatisticsAreFoundByTheirSendMode() {
        DeliverCacheDao dao = new DeliverCacheDao(PODeliverCache.class);
        // Four rows: three of type 0 and one of type 1. The key "k0" repeats, so the count of 3
        // holds only if rows with the same key are all kept.
        for (int type : new int[]{0, 1, 0, 0}) {
            PODeliverCache cache = new PODeliverCache();
            cache.setKey("k" + type);
            cache.setData("{\"event\":" + type + "}");
            cache.setType(type);
            dao.insert(cache);
        }

        assertEquals(3, dao.queryByType(0).size());
        assertEquals("{\"event\":1}", dao.queryByType(1).get(0).getData());
        // With a limit of 2, only two of the three type-0 rows come back.
        assertEquals(2, dao.queryByTypeWithLimit(0, 2).size());
    }

    @Test
    public void aCachedPageIsKeptPerPageAndPerUserToken() throws Exception {
        CacheDataDao dao = new CacheDataDao(CacheData.class);
        // Each row is type, token, data: the first page for a guest (empty token), the first page
        // for a user, and the discovery page for the same user.
        String[][] rows = {{"1", "", "home-guest"}, {"1", "tok", "home-user"}, {"2", "tok", "discovery-user"}};
        for (String[] row : rows) {
            CacheData data = new CacheData();
            data.type = Integer.parseInt(row[0]);
            data.token = row[1];
            data.data = row[2];
            dao.insert(data);
        }

        // The home screen reads what the splash screen stored as the first page, and discovery
        // reads the second page, each under the current user's token.
        List<CacheData> home = dao.getQueryBuilder().where().eq("type", CacheType.HOME_FEED)
                .and().eq("token", "tok").query();
        assertEquals(1, home.size());
        assertEquals("home-user", home.get(0).data);
        // This ties the two constants together: if they differed, the home query above would not
        // find the row the splash screen stored.
        assertEquals(CacheDataType.FIRST_PAGE, CacheType.HOME_FEED);
        List<CacheData> discovery = dao.getQueryBuilder().where().eq("type", CacheDataType.DISCOVERY)
                .and().eq("token", "tok").query();
        assertEquals("discovery-user", discovery.get(0).data);
        // The guest has no discovery row, so the token condition must keep the user's row out.
        assertEquals(0, dao.getQueryBuilder().where().eq("type", CacheDataType.DISCOVERY)
                .and().eq("token", "").query().size());
    }
}
