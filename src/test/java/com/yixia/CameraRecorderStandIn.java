/*
 * Robolectric shadow of MediaRecorder. start notes the uptime. stop first runs the base shadow's
 * stop, then writes a small text file at the output path and registers two things with
 * ShadowMediaMetadataRetriever for that path: a 72 by 128 frame at time 0 and a duration. Code
 * under test can then read the clip back through MediaMetadataRetriever. The duration is the
 * uptime between start and stop, so it is 0 unless the clock moved in between.
 */
package com.yixia;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the device's camera recorder (MediaRecorder, camera source), named with
 * {@code @Config(shadows = CameraRecorderStandIn.class)}: stopping writes the segment's file and makes its
 * first frame and duration readable through MediaMetadataRetriever.
 */
@Implements(MediaRecorder.class)
public class CameraRecorderStandIn extends ShadowMediaRecorder {
    private long startedAt;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        String path = getOutputPath();
        // With no output path set, nothing is written or registered.
        if (path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(("camera frames of " + path + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // A failed write ends the test with an unchecked exception, since the shadowed
                // stop() declares no IOException.
                throw new IllegalStateException(e);
            }
            ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(SystemClock.uptimeMillis() - startedAt));
        }
    }
}
