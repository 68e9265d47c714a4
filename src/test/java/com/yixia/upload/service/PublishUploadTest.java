package com.yixia.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import com.google.gson.Gson;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.user.POUser;
import com.yixia.upload.provider.UploaderProvider;
import com.yixia.upload.util.ShareUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Publishing a picture: the upload queued by ShareUtil runs in UploaderService, the server keeps
 * the post with its text, #topic and place, and the finished upload is broadcast with that post.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishUploadTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(new File("stubs/backend/data.json"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aPublishedPictureIsUploadedAndBecomesTheServersNewPost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiConfig.setHttpTest(true);
        ApiConfig.setHttpTestDomain(server.baseUrl());
        UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"suid\":\"u1\",\"token\":\"token-u1\"}", POUser.class));

        // The manifest's upload provider, under the app's package name.
        Robolectric.setupContentProvider(UploaderProvider.class, app.getPackageName());
        File picture = new File(app.getCacheDir(), "output.jpg");
        byte[] bytes = {1, 2, 3, 4, 5, 6, 7, 8};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        final List<Intent> events = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("com.yixia.vcamera.upload.broadcast"));

        // The queue: only an added path starts, and only once.
        new ShareUtil().addImageTask(app, picture.getName(), picture.getPath(), "token-u1", "30.25|120.15", "West Lake",
                540, 720, false, "Sunset #travel#", "");
        assertFalse(ShareUtil.startUpload(app, "/not/added.jpg", false, false));
        assertTrue(ShareUtil.startUpload(app, picture.getPath(), false, false));
        assertFalse(ShareUtil.startUpload(app, picture.getPath(), false, false));

        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploaderService.class, start).create().startCommand(0, 1);
        Intent done = null;
        for (long end = System.currentTimeMillis() + 10000; done == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent e : events) {
                if (e.getIntExtra("type", 0) == 103) {
                    done = e;
                }
            }
        }
        assertNotNull("no finished upload", done);
        assertEquals(picture.getPath(), done.getStringExtra("path"));

        FeedBean post = new Gson().fromJson(done.getStringExtra("result"), FeedBean.class);
        assertEquals("Sunset #travel#", post.getDescription());
        assertEquals("u1", post.getUser().getSuid());
        // The server serves back the uploaded file as the post's picture.
        String pic = new Gson().toJsonTree(post).getAsJsonObject().getAsJsonArray("meta_data").get(0)
                .getAsJsonObject().getAsJsonObject("pics").get("l").getAsString();
        try (InputStream in = new URL(pic).openStream()) {
            byte[] served = new byte[bytes.length];
            assertEquals(bytes.length, in.read(served));
            assertEquals(new String(bytes), new String(served));
        }
        // The upload row is marked done, so the service would not send it again.
        try (Cursor row = app.getContentResolver().query(UploaderProvider.contentUri, new String[]{"image_upload_status"},
                "_data=?", new String[]{picture.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(200, row.getInt(0));
        }
    }
}
