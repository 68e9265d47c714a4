package com.yixia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's paused clock stands still while the looper runs, so the pull-to-refresh header's scroll
 * step would repost itself forever; as on a device, one frame (16 ms) passes before each step.
 */
@Implements(className = "in.srain.cube.views.ptr.PtrFrameLayout$ScrollChecker", isInAndroidSdk = false)
public class HostFrameClock {
    @RealObject
    private Object checker;

    @Implementation
    protected void run() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        reflector(CheckerReflector.class, checker).run();
    }

    @ForType(className = "in.srain.cube.views.ptr.PtrFrameLayout$ScrollChecker")
    interface CheckerReflector {
        @Direct
        void run();
    }
}
