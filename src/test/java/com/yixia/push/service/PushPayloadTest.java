package com.yixia.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The push payload's packed "type**action**notifyId" and the checks a message must pass to be shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushPayloadTest {

    @Test
    public void thePackedActionSplitsIntoJumpTypeTargetAndNotificationId() {
        POPushObject po = PushParser.parse("{\"taskid\":\"t9\",\"action\":\"241**t2**7\"}");
        po.init(po.action);
        assertEquals(241, po.type);
        assertEquals("t2", po.action);
        assertEquals("7", po.notifyId);
        assertFalse(po.hasPushError());
    }

    @Test
    public void aMessageWithABadTypeIdOrNoTargetIsAnError() {
        assertTrue(parsed("x**m1**7").hasPushError());      // type not a number
        assertTrue(parsed("1**m1**seven").hasPushError());  // notification id not a number
        assertTrue(parsed("1**m1").hasPushError());         // no notification id
        assertTrue(parsed("1****7").hasPushError());        // no target
        assertNull(PushParser.parse("not json"));
    }

    private static POPushObject parsed(String action) {
        POPushObject po = new POPushObject();
        po.init(action);
        return po;
    }
}
