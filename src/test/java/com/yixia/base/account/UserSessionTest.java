/*
 * Checks under Robolectric that UserManager keeps a login across a simulated process restart and
 * drops it on logout. restartApp nulls UserManager's static instance field by reflection. The next
 * getInstance therefore builds a fresh manager, which can only know the user from what saveUser
 * put in storage. The test logs in, restarts and checks the restored fields, then logs out,
 * restarts again and checks that nothing is left.
 */
package com.yixia.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yixia.base.manager.AppInfo;
import com.yixia.bean.user.POUser;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The logged-in user and token outlive the process; logging out ends that. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSessionTest {

    @Before
    public void startApp() throws Exception {
        AppInfo.getInstance().init(RuntimeEnvironment.getApplication());
        // Clearing the singleton before each test keeps a manager from an earlier test from
        // answering.
        restartApp();
    }

    /** A new process starts with no UserManager in memory. */
    private static void restartApp() throws Exception {
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aSavedLoginIsStillThereAfterARestartUntilLogout() throws Exception {
        assertFalse(UserManager.getInstance().isLogin());

        // The login answer as the backend sends it, stored the way the login screens do.
        POUser user = new Gson().fromJson("{\"suid\":\"u42\",\"nick\":\"Ann\",\"token\":\"tok-1\","
                + "\"sinaWeibo\":{\"weiboId\":\"w9\",\"weiboToken\":\"wt\",\"expireTime\":7200}}", POUser.class);
        // The in-memory manager is discarded by restartApp, so the checks after it pass only
        // through what saveUser stored.
        UserManager.getInstance().setCurrentUser(user);
        UserManager.getInstance().saveUser(user);

        restartApp();
        UserManager session = UserManager.getInstance();
        assertTrue(session.isLogin());
        assertEquals("u42", session.getSuid());
        assertEquals("tok-1", session.getToken());
        assertEquals("Ann", session.getUser().getNick());
        // The nested sinaWeibo object has to come back from storage as well, not just the
        // top-level fields.
        assertEquals("w9", session.getUserInfo().getSinaWeibo().getWeiboId());

        session.logout();
        restartApp();
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUser());
        // After logout the token reads as an empty string, not null.
        assertEquals("", UserManager.getInstance().getToken());
    }
}
