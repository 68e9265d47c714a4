/*
 * Tests the search history table through UserSearchDao, reopening the database between writing and
 * reading to stand for an app restart. openDatabase clears DatabaseHelper's static instance by
 * reflection and collects the callbacks SearchDb registers through a ContextProvider stub. It then
 * passes those callbacks to DatabaseHelper.init. The test calls openDatabase twice, inserts
 * through one dao, and reads the rows back through a new dao.
 */
package com.yixia.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.yixia.base.db.DatabaseCallback;
import com.yixia.base.db.DatabaseHelper;
import com.yixia.base.manager.AppInfo;
import com.yixia.component.ContextProvider;
import com.yixia.db.search.UserSearchDao;
import com.yixia.search.bean.UserSearchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The local search history: one row per user, newest first, kept across a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryTest {

    /** Opens the database the way the app's start does, with SearchDb's tables. */
    private void openDatabase() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppInfo.getInstance().init(app);
        // Clearing the static "instance" field lets each call stand for a fresh start of the app
        // rather than reuse the earlier helper.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        final List<DatabaseCallback> callbacks = new ArrayList<>();
        // SearchDb hands over its table callbacks through addDbCallbacks; they must be gathered
        // before init, which receives them.
        new SearchDb().onInit(new ContextProvider() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public void addDbCallbacks(DatabaseCallback... more) {
                callbacks.addAll(Arrays.asList(more));
            }
        });
        DatabaseHelper.init(app, callbacks);
    }

    private static UserSearchBean user(String suid, long time) {
        UserSearchBean bean = new UserSearchBean();
        bean.setSuid(suid);
        bean.setUser_name("nick " + suid);
        bean.setOridebytime(time);
        return bean;
    }

    @Test
    public void aUserIsKeptOnceNewestFirstAndSurvivesARestart() throws Exception {
        openDatabase();
        UserSearchDao dao = new UserSearchDao(UserSearchBean.class);
        dao.insert(user("u1", 1000));
        dao.insert(user("u2", 2000));
        // Tapping u1 again stores nothing new: suid is unique in the history table.
        dao.insert(user("u1", 3000));

        // The second open stands for the restart, so the rows read next come from the stored
        // table, not from the first dao.
        openDatabase();
        List<UserSearchBean> history = new UserSearchDao(UserSearchBean.class).getQueryBuilder().query();
        // The order comes from UserSearchBean's own compareTo: u2 (2000) sorts before u1 (1000),
        // newest first.
        Collections.sort(history);
        assertEquals(2, history.size());
        assertEquals("u2", history.get(0).getSuid());
        assertEquals("u1", history.get(1).getSuid());
        // A time of 1000, not 3000, shows that the repeated insert for u1 left the first row as it
        // was.
        assertEquals(1000, history.get(1).getOridebytime());
    }
}
