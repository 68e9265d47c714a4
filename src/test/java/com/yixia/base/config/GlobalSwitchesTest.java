package com.yixia.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.yixia.base.manager.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The switches of the global config answer are kept on the device and read back later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalSwitchesTest {

    @Before
    public void startApp() {
        AppInfo.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedSwitchesAndSessionOutliveTheConfigObject() {
        POGlobal answer = new Gson().fromJson("{\"sessionId\":\"s-77\","
                + "\"showSwitch\":{\"isPkOpen\":\"true\",\"isIm\":\"false\"}}", POGlobal.class);
        answer.setPreference();

        // Later, with no config answer at hand, the stored values are what count.
        POGlobal later = new POGlobal();
        assertTrue(later.getIsPKOpen());
        assertFalse(later.getImOpen());
        assertEquals("s-77", POGlobal.getLocalSessionId());
    }
}
