/*
 * Checks that MpRecordLauncher.openFaceVerifyActivity, called from HomeActivity with an MpRecord
 * whose sourcePath is a real 80x100 PNG, starts MpRecordFaceVerifyActivity. The test then builds
 * that screen from the captured intent and checks that it shows the picture at the file's own
 * size. A local backend is started before the test and stopped after it.
 */
package com.yixia.mprecord.faceverify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.yixia.bean.record.MpRecord;
import com.yixia.miaopai.faxian.Driver;
import com.yixia.mprecord.R;
import com.yixia.utils.MpRecordLauncher;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * The face-verify shoot from a feed picture: home opens it with the downloaded picture, which it
 * shows. Its callers read no result back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FaceVerifyJobTest {

    private BackendServer server;

    @Before
    public void pointAtBackend() throws Exception {
        server = Driver.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
    }

    @Test
    public void homeOpensTheShootWithThePictureItShows() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p7.png");
        // javax.imageio writes the file directly on the JVM. An empty RGB image is enough, since
        // only its width and height are checked later.
        ImageIO.write(new BufferedImage(80, 100, BufferedImage.TYPE_INT_RGB), "png", picture);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        MpRecord record = new MpRecord();
        record.sourcePath = picture.getPath();
        MpRecordLauncher.openFaceVerifyActivity(home, record);
        // Draining the main looper lets any work the launcher posted run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MpRecordFaceVerifyActivity.class.getName(), open.getComponent().getClassName());

        // The screen is built from the captured intent, so it reads exactly the extras the
        // launcher put there.
        MpRecordFaceVerifyActivity shoot = Robolectric.buildActivity(MpRecordFaceVerifyActivity.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) shoot.findViewById(R.id.iv_picture)).getDrawable()).getBitmap();
        // 80 by 100 matches the file, so the decoded bitmap was shown without being scaled or
        // turned on its side.
        assertEquals(80, shown.getWidth());
        assertEquals(100, shown.getHeight());
    }
}
