/*
 * Checks, under Robolectric with a plain Application, the static mapping from a splash ad's
 * numeric type to a pair whose first element is a dispatch type. Types 1 to 5 each map to a fixed
 * code.
 */
package com.yixia.utils.splash;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The splash ad's jump: how the ad's type maps to a target. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashJumpHelperTest {

    @Test
    public void adTypesMapToDispatchTypesAndUnknownOnesToNone() {
        assertEquals(Integer.valueOf(0), SplashJumpHelper.mapJumpType(4, "u").first);     // profile
        assertEquals(Integer.valueOf(120), SplashJumpHelper.mapJumpType(1, "u").first);   // URL
        assertEquals(Integer.valueOf(121), SplashJumpHelper.mapJumpType(2, "u").first);   // URL, other form
        assertEquals(Integer.valueOf(241), SplashJumpHelper.mapJumpType(3, "u").first);   // topic
        assertEquals(Integer.valueOf(5), SplashJumpHelper.mapJumpType(5, "u").first);     // record
        // Type 9 is not one of the five mapped types, so the result's first element is -1 and its
        // second keeps the input string, here "x".
        Pair<Integer, String> unknown = SplashJumpHelper.mapJumpType(9, "x");
        assertEquals(Integer.valueOf(-1), unknown.first);
        assertEquals("x", unknown.second);
    }
}
