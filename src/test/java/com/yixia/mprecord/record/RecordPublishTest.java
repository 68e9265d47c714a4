/*
 * End-to-end tests of recording and publishing, run under Robolectric. Each test starts from
 * HomeActivity and follows every intent a screen starts by building the next activity from it.
 * Clicks and synthesized touch events drive the UI. MediaStoreStandIn supplies the gallery rows
 * and BackendServer receives the uploads and posts. runServicesUntil starts CompileService and
 * UploaderService by hand whenever the app asks for them. Results are checked on both sides: in
 * server.store(), through its posts and uploaded bytes, and in what the home screen, the editor or
 * the drafts box then shows.
 */
package com.yixia.mprecord.record;

import static com.yixia.miaopai.faxian.Driver.fix;
import static com.yixia.miaopai.faxian.Driver.newLocationClient;
import static com.yixia.miaopai.faxian.Driver.placeDevice;
import static com.yixia.miaopai.faxian.Driver.settle;
import static com.yixia.miaopai.faxian.Driver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.CameraRecorderStandIn;
import com.yixia.VideoEngineStandIn;
import com.yixia.base.account.UserManager;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.R;
import com.yixia.mprecord.db.DraftDao;
import com.yixia.mprecord.draft.MpRecordDraftActivity;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoActivity;
import com.yixia.mprecord.publish.CompileService;
import com.yixia.mprecord.publish.MpRecordPublishActivity;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.plugin.insrecord.RecordLoader;
import com.yixia.upload.provider.UploaderProvider;
import com.yixia.upload.service.UploaderService;
import com.yixia.utils.MpRecordLauncher;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Store;

/**
 * Record and publish from the home screen: the gallery, the camera and the editor's choices reach the
 * upload; the server holds the post and the home feed shows it on top; a failed upload becomes a draft.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.yixia.videoedit.nativeAPI",
        shadows = {VideoEngineStandIn.class, CameraRecorderStandIn.class})
public class RecordPublishTest {
    /** The device's media store: the rows the test puts in it. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * The list is static and shared by every query, so setUp clears it before each test. Each
         * row is added as it is to a MatrixCursor built on the caller's projection, so its values
         * must line up with the columns the gallery asks for. The test's rows hold a path, a media
         * type, a length and a fourth value of 100.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Selection, arguments and sort order are ignored, so every stored row answers every
         * query.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Inserts, deletes and updates are accepted and have no effect, so only the test changes
         * what the gallery lists.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private BackendServer server;
    private Application app;
    /** The places the publish screen's place row lists: those near the device, when a test places it. */
    private List<String> nearby = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // These steps match Driver.startBackend: the server reads the stub data file and the app's
        // HTTP calls are pointed at its base URL.
        server = BackendServer.start(new File("stubs/backend/data.json"));
        ApiConfig.setHttpTest(true);
        ApiConfig.setHttpTestDomain(server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // Storage, camera and microphone permissions are granted before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        POUser user = new POUser();
        user.setSuid("u1");
        user.setToken("token-u1");
        // u1 is the user whose suid every published post is checked against.
        UserManager.getInstance().saveUser(user);
        // Cleared before the providers are registered, because the static rows would otherwise
        // carry over from an earlier test.
        MediaStoreStandIn.rows.clear();
        // Registered under MediaStore.AUTHORITY, so media-store queries resolve to
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // UploaderProvider is installed with the app's package name as its authority.
        Robolectric.setupContentProvider(UploaderProvider.class, app.getPackageName());
        // The plugin framework's start (com.yixia.manager.PluginManager, left out of the build)
        // loads the record plug-in; here that step is taken directly.
        RecordLoader.loadContext(false);
        // Clears MPLocationManager's client, so each test starts with none. Tests that need a
        // position then call placeDevice.
        newLocationClient();
    }

    @After
    public void tearDown() throws Exception {
        // glsl30 is static and several tests set it to true, so it is reset here for the next
        // test.
        VideoEngineStandIn.glsl30 = false;
        // The camera infos added by oneBackCamera and the front-camera test are static in
        // ShadowCamera, and would otherwise remain for the next test.
        ShadowCamera.clearCameraInfo();
        server.stop();
    }

    @Test
    public void aPictureFromTheGalleryIsPublishedAndTopsTheHomeFeed() throws Exception {
        // u1 has linked Weibo: the new post is offered to Weibo with its description and link
        POUser user = UserManager.getInstance().getUser();
        // The Weibo link is saved before the home screen is built, so the whole publish flow sees
        // it.
        user.setBindSinaWeibo(1);
        UserManager.getInstance().saveUser(user);
        // The device is placed at the same coordinates that publish fixes to later. nearby then
        // names the two places the publish screen's place row must list.
        placeDevice(30.259, 120.161);
        nearby = Arrays.asList("Lakeside Road", "West Lake");
        picture("sunset.jpg");
        JsonObject post = pickAndPublish("Sunset #travel#");
        assertEquals("image", Store.str(post, "type"));
        // The application's next started activity, read once the post is on the server, must be
        // the Weibo share screen.
        Intent toWeibo = shadowOf(app).getNextStartedActivity();
        assertEquals("com.yixia.share.ShareSinaActivity", toWeibo.getComponent().getClassName());
        assertEquals("Sunset #travel#", toWeibo.getStringExtra("title"));
        // share_end_title joins the post's page URL, built from its smid, the app name as a topic
        // and the download link, inside full-width parentheses.
        assertEquals("http://in.videoapp.example/" + Store.str(post, "smid") + ".htm（#" + AppInfo.getAppName(app)
                + "# http://www.app.example/download）", toWeibo.getStringExtra("share_end_title"));
    }

    @Test
    public void aVideoFromTheGalleryIsPublishedAndTopsTheHomeFeed() throws Exception {
        File video = new File(app.getExternalFilesDir("DCIM"), "waves.mp4");
        // Only an ftyp header is written. What the video reports, such as its size, length and
        // frame, comes from the shadows set up in galleryVideo.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        galleryVideo(video);

        JsonObject post = pickAndPublish("Waves #food#");
        assertEquals("video", Store.str(post, "type"));
    }

    /** Lists a 640x640, 5 s video file in the gallery, with the frame and length players read. */
    private static void galleryVideo(File video) {
        // Width, height and duration are keyed by the file path in ShadowMediaMetadataRetriever,
        // and the frame at time 0 is a 64x64 bitmap.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // ShadowMediaPlayer gets the same 5000 ms length, so a player opened on the path reports
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The media type marks the row as a video, and 5000 repeats the length the players report.
        MediaStoreStandIn.rows.add(new Object[]{video.getPath(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 5000, 100});
    }

    @Test
    public void aThreeGpVideoFromTheGalleryIsLeftAsItWasWhenTheEditorSavesItsCover() throws Exception {
        VideoEngineStandIn.glsl30 = true;
        File video = new File(app.getExternalFilesDir("DCIM"), "waves.3gp");
        // These are the bytes compared at the end, to show that saving the cover left the video
        // file unchanged.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4'};
        Files.write(video.toPath(), bytes);
        galleryVideo(video);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        settle(1000);
        // One gallery file gives two rows, which puts the video at position 1, the row clicked
        // next.
        MpRecordActivity record = openGallery(home, 2);
        ((RecyclerView) record.findViewById(R.id.localRecyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        settle(300);
        shown(record.findViewById(R.id.tv_next)).performClick();
        settle(300);
        Intent editIntent = shadowOf(record).getNextStartedActivity();
        assertEquals(MpRecordEditVideoActivity.class.getName(), editIntent.getComponent().getClassName());
        MpRecordEditVideoActivity editor = Robolectric.buildActivity(MpRecordEditVideoActivity.class, editIntent).setup().get();
        settle(300);
        // The cover is a picture beside the video; the video itself is not written over.
        assertEquals(new File(video.getParent(), "waves.jpg").getPath(), editor.record.coverPath);
        assertTrue("the video was written over", Arrays.equals(bytes, Files.readAllBytes(video.toPath())));
    }

    @Test
    public void aVideoRecordedInTwoSegmentsWithTheLastDeletedIsPublished() throws Exception {
        // Recording a video needs a camera and a camcorder profile, and oneBackCamera provides
        // both.
        oneBackCamera();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        settle(1000);
        MpRecordActivity record = openGallery(home, 0);
        ((TabLayout) record.findViewById(R.id.tabsBottom)).getTabAt(2).select();
        settle(300);
        View recorder = recorder(record).getView();
        View button = recorder.findViewById(R.id.iv_recorder);
        TextView time = (TextView) recorder.findViewById(R.id.tv_time);

        // The taps in order: start, 3 s of recording, stop; then start a second segment, 2 s,
        // stop. tap waits 350 ms first, so two taps in a row count as two.
        tap(button);
        settle(3000);
        tap(button);
        tap(button);
        settle(2000);
        tap(button);
        MpRecordMedia media = recorder(record).media;
        assertEquals(2, media.mediaList.size());
        long first = media.mediaList.get(0).duration;
        // Each segment must last at least as long as the settle between the taps that started and
        // stopped it.
        assertTrue(first >= 3000 && media.mediaList.get(1).duration >= 2000);

        // The first tap on delete marks the last segment, the second removes it.
        View delete = recorder.findViewById(R.id.iv_delete);
        shown(delete).performClick();
        assertEquals(2, media.mediaList.size());
        assertTrue(media.mediaList.get(1).remove);
        delete.performClick();
        assertEquals(1, media.mediaList.size());
        // Once the second segment is removed, the total duration equals the first segment's
        // duration alone.
        assertEquals(first, media.getDuration());
        // The label shows seconds, then tenths. A first segment of 3042 ms gives 3042/1000 = 3 and
        // 42/100 = 0, which reads "03.0".
        assertEquals(String.format("%02d.%d", first / 1000, first % 1000 / 100), time.getText().toString());

        // From the recorder, Next goes straight to the publish screen without passing through the
        // editor.
        shown(recorder.findViewById(R.id.tv_next)).performClick();
        settle(300);
        Intent publishIntent = shadowOf(record).getNextStartedActivity();
        assertEquals(MpRecordPublishActivity.class.getName(), publishIntent.getComponent().getClassName());
        JsonObject post = publish(publishIntent, "Cat nap #pets#");
        assertEquals("video", Store.str(post, "type"));
        // The uploaded video is the recorded first segment.
        assertTrue(new String(server.store().uploads.values().iterator().next(), "UTF-8")
                .contains(new File(media.mediaList.get(0).mediaPath).getName()));
        // The upload's entry needs time to leave the feed before the new post's text is looked
        // for.
        settle(3000);
        assertTrue("the home feed shows no new post", shows(home.getWindow().getDecorView(), "Cat nap"));
    }

    @Test
    public void aSwipeBackToTheGalleryAfterTheVideoTabLeavesVideoMode() throws Exception {
        oneBackCamera();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        MpRecordActivity record = openGallery(home, 0);
        TabLayout tabs = (TabLayout) record.findViewById(R.id.tabsBottom);
        tabs.getTabAt(2).select();
        settle(300);
        ((ViewPager) record.findViewById(R.id.viewpager_record)).setCurrentItem(0);
        settle(300);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(0, record.getCurrentTab());
    }

    // Registers camera 0 as a back camera and gives it a high-quality MPEG-4/H.264 profile of
    // 720x1280 at 30 fps. That 720 width is the mediaWidth the editor tests expect.
    private static void oneBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(60,
                CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 720, 1280, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
    }

    @Test
    public void aPhotoTakenWithTheFrontCameraInTheFourByFiveFrameReachesTheEditor() throws Exception {
        // The device: a back camera with a torch, a front camera, and a GPU that runs the editor.
        oneBackCamera();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The back camera is opened once before any screen is built, only to set the flash modes
        // on its shadow parameters. It is then released so the app can open it.
        Camera backCamera = Camera.open(0);
        Camera.Parameters backParams = backCamera.getParameters();
        shadowOf(backParams).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        backCamera.release();
        VideoEngineStandIn.glsl30 = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        MpRecordActivity record = openGallery(home, 0);
        ((TabLayout) record.findViewById(R.id.tabsBottom)).getTabAt(1).select();
        settle(300);
        View recorder = recorder(record).getView();

        // The flash lights the back camera's torch; switching opens the front one, which has none.
        View flash = recorder.findViewById(R.id.ibtn_flash);
        shown(flash).performClick();
        // The flash button sets TORCH on the same parameters object the test holds.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, backParams.getFlashMode());
        shown(recorder.findViewById(R.id.ibtn_switch_camera)).performClick();
        // After the switch, camera 1, the front one, is the last one opened. It has no flash modes
        // set, and the flash button is disabled.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(flash.isEnabled());
        // A swipe down picks the 4:5 frame (up, square); the shutter takes the photo.
        swipe(recorder.findViewById(R.id.rl_root), 300, 500);
        tap(recorder.findViewById(R.id.iv_recorder));

        Intent editIntent = shadowOf(record).getNextStartedActivity();
        assertEquals(MpRecordEditVideoActivity.class.getName(), editIntent.getComponent().getClassName());
        MpRecordEditVideoActivity editor = Robolectric.buildActivity(MpRecordEditVideoActivity.class, editIntent).setup().get();
        assertEquals(MpRecord.RECORD_TYPE_PHOTO, editor.record.recordType);
        assertTrue(editor.record.isFontCamera);
        // A 720-wide frame in 4:5 is 720 × 5 / 4 = 900 high.
        assertEquals(720, editor.record.mediaWidth);
        assertEquals(900, editor.record.mediaHeight);
        assertTrue(new File(editor.record.sourcePath).exists());
        // The editor's window must show this label text somewhere among its visible text views.
        assertTrue(shows(editor.getWindow().getDecorView(), "图片美化"));
    }

    @Test
    public void aFilterAndItsStrengthPickedInTheEditorAreInTheUploadedVideo() throws Exception {
        MpRecordEditVideoActivity editor = recordAndEdit(2);
        RecyclerView filters = (RecyclerView) editor.findViewById(R.id.rv_filter);
        // A tap picks the filter, another opens its strength, set to three quarters of the bar.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        strengthOf(editor, filters, 2);
        slide((SeekBar) editor.findViewById(R.id.seek_edi_view), 0.75f);
        // The progress label reads 75 for a touch three quarters of the way along the bar.
        assertEquals("75", ((TextView) editor.findViewById(R.id.tv_progress)).getText().toString());
        shown(editor.findViewById(R.id.tv_seek_ok)).performClick();

        publish(next(editor), "Golden hour #travel#");
        // The uploaded project text names the filter with an intensity of 0.5 for the slider set
        // at 75.
        assertTrue(new String(server.store().uploads.values().iterator().next(), "UTF-8")
                .contains("filter|portrait2|MPT cube 3D lut intensity|0.5"));
    }

    @Test
    public void aSquareVideoSavedAsADraftInTheEditorGoesOnSquareFromTheDraftsBox() throws Exception {
        MpRecordEditVideoActivity editor = recordAndEdit(2, true);
        ((RecyclerView) editor.findViewById(R.id.rv_filter)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The finish button opens a dialog. The last child of its content holds the buttons, and
        // the second of those is save-draft.
        shown(editor.findViewById(R.id.iv_finish)).performClick();
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        TextView save = (TextView) ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1);
        // The label is checked first, so a layout change that moves the button fails here instead
        // of clicking the wrong one.
        assertEquals("保存草稿", save.getText().toString());
        save.performClick();
        DraftDao drafts = new DraftDao(Draft.class);
        // Runs any started services until exactly one draft is stored.
        runServicesUntil(() -> drafts.getAll(true).size() == 1);

        Activity box = Robolectric.buildActivity(MpRecordDraftActivity.class).setup().get();
        settle(300);
        ((RecyclerView) box.findViewById(R.id.rv_draft)).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(100);
        // The editor is built with window focus, as recordAndEdit builds it, this time from the
        // intent the drafts box started.
        Activity again = Robolectric.buildActivity(MpRecordEditVideoActivity.class, shadowOf(box).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        settle(500);
        View frame = again.findViewById(R.id.view_play);
        // The play frame keeps the square the draft was recorded in: 720, the camera profile's
        // width, on each side.
        assertEquals("720x720", frame.getLayoutParams().width + "x" + frame.getLayoutParams().height);
        JsonObject post = publish(next(again), "");
        BufferedImage cover = ImageIO.read(new ByteArrayInputStream(
                server.store().uploads.get(Store.str(post, "pic").substring("media/".length()))));
        assertEquals("720x720", post.get("width") + "x" + post.get("height"));
        assertEquals("720x720", cover.getWidth() + "x" + cover.getHeight());
    }

    @Test
    public void musicSoundAndCoverPickedForAVideoAndAPhotoAdjustmentAreInWhatIsUploaded() throws Exception {
        MpRecordEditVideoActivity editor = recordAndEdit(2);
        // A track from the music strip, and the video's own sound turned off.
        shown(editor.findViewById(R.id.ll_music)).performClick();
        settle(300);
        ((RecyclerView) editor.findViewById(R.id.rv_music)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shown(editor.findViewById(R.id.iv_record_title)).performClick();
        // A touch at the end of the cover strip picks a late frame as the cover.
        shown(editor.findViewById(R.id.ll_change_cover)).performClick();
        settle(500);
        View strip = shown(editor.findViewById(R.id.ll_cover));
        long now = SystemClock.uptimeMillis();
        // A single down event at x = width - 1, the strip's right edge.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, strip.getWidth() - 1, 5, 0));

        JsonObject post = publish(next(editor), "Beach day #travel#");
        String video = new String(uploaded(editor.record.targetPath), "UTF-8");
        // The music track is named by its full path under the app's files dir.
        assertTrue(video.contains("music|" + new File(app.getFilesDir(), "Music/music1/music1.mp3")));
        assertTrue(video.contains("video volume|0.0"));
        BufferedImage cover = ImageIO.read(new ByteArrayInputStream(
                server.store().uploads.get(Store.str(post, "pic").substring("media/".length()))));
        // The frame picked, not the black first one.
        assertTrue((cover.getRGB(cover.getWidth() / 2, cover.getHeight() / 2) & 0xFF) > 128);

        // A photo's first adjustment, set halfway up.
        editor = recordAndEdit(1);
        shown(editor.findViewById(R.id.ll_photo_edit)).performClick();
        settle(300);
        ((RecyclerView) editor.findViewById(R.id.rv_edit_photo)).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(300);
        // A touch three quarters of the way along. As with the filter, the uploaded project
        // records 0.5 for it.
        slide((SeekBar) editor.findViewById(R.id.seek_edi_view), 0.75f);
        editor.findViewById(R.id.tv_seek_ok).performClick();
        publish(next(editor), "Bright #travel#");
        assertTrue(new String(uploaded(editor.record.targetPath), "UTF-8")
                .contains("insert|photoedit1|MPT cube 3D lut intensity|0.5"));
    }

    /** The editor's Next: the publish screen's intent, once the cover and project are saved. */
    private static Intent next(Activity editor) throws InterruptedException {
        // Polls up to 100 times, with 50 ms of settle each, about 5 s in all, for the publish
        // intent the editor starts.
        shown(editor.findViewById(R.id.tv_next)).performClick();
        Intent publishIntent = null;
        for (int i = 0; i < 100 && publishIntent == null; i++) {
            settle(50);
            publishIntent = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(MpRecordPublishActivity.class.getName(), publishIntent.getComponent().getClassName());
        return publishIntent;
    }

    /** What the server received as the file at path. */
    private byte[] uploaded(String path) {
        // Upload keys are matched on an ending of an underscore plus the file's name. The first
        // match in iteration order is returned, and an AssertionError is thrown when there is
        // none.
        for (Map.Entry<String, byte[]> upload : server.store().uploads.entrySet()) {
            if (upload.getKey().endsWith("_" + new File(path).getName())) {
                return upload.getValue();
            }
        }
        throw new AssertionError("not uploaded: " + path);
    }

    @Test
    public void aNewlyPickedFilterStartsAtFullStrengthAndAReopenedOneKeepsItsOwn() throws Exception {
        MpRecordEditVideoActivity editor = recordAndEdit(2);
        RecyclerView filters = (RecyclerView) editor.findViewById(R.id.rv_filter);
        // The first tap only picks the filter, and strengthOf taps it again to open its slider.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("100", strengthOf(editor, filters, 2));
        slide((SeekBar) editor.findViewById(R.id.seek_edi_view), 0.25f);
        editor.findViewById(R.id.tv_seek_ok).performClick();
        // Reopened, the filter's strength stays where it was set.
        assertEquals("25", strengthOf(editor, filters, 2));
        editor.findViewById(R.id.tv_seek_ok).performClick();
        // Another filter starts full, and so does the first once picked again.
        filters.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("100", strengthOf(editor, filters, 3));
        editor.findViewById(R.id.tv_seek_ok).performClick();
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("100", strengthOf(editor, filters, 2));
    }

    /** The strength the slider shows once the user taps the picked filter at position again. */
    private static String strengthOf(Activity editor, RecyclerView filters, int position) throws InterruptedException {
        // A second tap on the picked filter opens its strength slider. Callers close it afterwards
        // with tv_seek_ok.
        filters.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(300);
        return ((TextView) editor.findViewById(R.id.tv_progress)).getText().toString();
    }

    /** A three-second video (tab 2) or a photo (tab 1) from the back camera, in the editor. */
    private MpRecordEditVideoActivity recordAndEdit(int tab) throws Exception {
        return recordAndEdit(tab, false);
    }

    /** The same, in the square frame (a swipe up) or the default 4:5. */
    private MpRecordEditVideoActivity recordAndEdit(int tab, boolean square) throws Exception {
        // The camera and glsl30 are set before the home screen is built.
        oneBackCamera();
        VideoEngineStandIn.glsl30 = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        MpRecordActivity record = openGallery(home, 0);
        ((TabLayout) record.findViewById(R.id.tabsBottom)).getTabAt(tab).select();
        settle(300);
        View recorder = recorder(record).getView();
        // A swipe from y = 500 up to y = 300 picks the square frame. Without it, the frame stays
        // 4:5.
        if (square) {
            swipe(recorder.findViewById(R.id.rl_root), 500, 300);
        }
        // On the photo tab, one shutter tap opens the editor. On the video tab, the tap starts
        // recording, a second tap 3 s later stops it, and Next goes on.
        tap(recorder.findViewById(R.id.iv_recorder));
        if (tab == 2) {
            settle(3000);
            tap(recorder.findViewById(R.id.iv_recorder));
            shown(recorder.findViewById(R.id.tv_next)).performClick();
            settle(300);
        }
        Intent editIntent = shadowOf(record).getNextStartedActivity();
        assertEquals(MpRecordEditVideoActivity.class.getName(), editIntent.getComponent().getClassName());
        // The device gives the editor's window the focus, on which the filter list is loaded.
        MpRecordEditVideoActivity editor = Robolectric.buildActivity(MpRecordEditVideoActivity.class, editIntent)
                .setup().windowFocusChanged(true).get();
        settle(500);
        return editor;
    }

    /** A vertical swipe on the record screen from y fromY to toY: down picks 4:5, up square. */
    private static void swipe(View root, int fromY, int toY) {
        // Three events along x = 300: down at fromY, then a move and an up at toY, 100 ms in all.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, toY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, toY, 0));
    }

    private static void slide(SeekBar bar, float fraction) {
        // x is the fraction of the track between the paddings. On a bar 400 wide with 20 px of
        // padding on each side, 0.75 gives 20 + 0.75 × 360 = 290. All three events land on that
        // same point.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static MpRecordFragment recorder(MpRecordActivity record) {
        // Searches only the activity's own fragment list, not child fragments, and returns the
        // first MpRecordFragment found.
        for (android.support.v4.app.Fragment f : record.getSupportFragmentManager().getFragments()) {
            if (f instanceof MpRecordFragment) {
                return (MpRecordFragment) f;
            }
        }
        throw new AssertionError("no record page");
    }

    /** A short tap on the view; taps closer than 300 ms are one to the record screen. */
    private static void tap(View view) throws InterruptedException {
        shown(view);
        // The 350 ms sleep puts this tap more than the 300 ms after the one before it.
        Thread.sleep(350);
        long now = SystemClock.uptimeMillis();
        // The down and the up are 50 ms apart at (5, 5), inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle(50);
    }

    @Test
    public void aFailedUploadClosedOnHomeIsADraftListedAndContinuedFromTheDraftsBox() throws Exception {
        File picture = picture("lake.jpg");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        settle(1000);
        MpRecordActivity record = openGallery(home, 2);
        // Row 1 holds the one picture, and pickAndGoOn returns the publish screen's intent for it.
        Intent publishIntent = pickAndGoOn(record, 1);
        // Published offline: the home feed's upload entry says it failed.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network infos are saved before going offline, so they can be restored later.
        // With no active network, publish returns null instead of waiting for a post on the
        // server.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        publish(publishIntent, "Lake at dusk");
        int closeId = com.yixia.mpfeed.R.id.feed_item_up_load_close_iv;
        // Services run until the failed upload's close button shows on the home screen.
        runServicesUntil(() -> home.findViewById(closeId) != null && home.findViewById(closeId).isShown());
        home.findViewById(closeId).performClick();
        DraftDao drafts = new DraftDao(Draft.class);
        runServicesUntil(() -> drafts.getAll(true).size() == 1);
        Draft draft = drafts.getAll(true).get(0);
        assertEquals(MpRecord.RECORD_TYPE_PHOTO, draft.mediaType);
        assertEquals("Lake at dusk", draft.desc);
        // The gallery opened again, the draft listed first: the picture after it is selected.
        RecyclerView again = (RecyclerView) openGallery(home, 4).findViewById(R.id.localRecyclerView);
        assertEquals(View.VISIBLE, again.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.mprecord_localvideo_selected).getVisibility());

        // Listed in the drafts box that Settings opens.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        MpRecordLauncher.openDraftActivity(home);
        Activity box = Robolectric.buildActivity(MpRecordDraftActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle(300);
        RecyclerView boxList = (RecyclerView) box.findViewById(R.id.rv_draft);
        assertEquals(1, boxList.getAdapter().getItemCount());

        // Continued from the box: published, it leaves the drafts.
        boxList.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(100);
        // Set before the editor is built from the draft's intent.
        VideoEngineStandIn.glsl30 = true;
        Activity editor = Robolectric.buildActivity(MpRecordEditVideoActivity.class, shadowOf(box).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        settle(500);
        // The description is already on the screen from the draft, so it is checked and not typed.
        JsonObject post = publish(next(editor), "Lake at dusk", true);
        assertEquals("u1", Store.str(post, "suid"));
        // The square picture is uploaded square, as the post says.
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(uploaded(draft.targetPath)));
        assertEquals("720x720", post.get("width") + "x" + post.get("height"));
        assertEquals("720x720", uploaded.getWidth() + "x" + uploaded.getHeight());
        // Waits for the drafts table to empty once the publish has gone through.
        runServicesUntil(() -> drafts.getAll(true).isEmpty());
        // The gallery picture the draft came from is still on disk after the draft is gone.
        assertTrue(picture.exists());
    }

    @Test
    public void aFailedUploadIsRetriedFromItsEntryOnHome() throws Exception {
        picture("lake.jpg");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        settle(1000);
        Intent publishIntent = pickAndGoOn(openGallery(home, 2), 1);
        // Published offline: the home feed's upload entry says it failed and offers a retry.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        publish(publishIntent, "Lake at dusk");
        int retryId = com.yixia.mpfeed.R.id.feed_item_up_load_again_iv;
        // Services run until the retry button shows on the failed upload's entry.
        runServicesUntil(() -> home.findViewById(retryId) != null && home.findViewById(retryId).isShown());

        // Back online, the retry uploads it.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        home.findViewById(retryId).performClick();
        runServicesUntil(() -> {
            // The store is read inside the same lock that publish takes, while the server may be
            // adding posts.
            synchronized (server.store()) {
                return server.store().posts.stream().anyMatch(p -> "Lake at dusk".equals(Store.str(p, "description")));
            }
        });
        settle(3000);
        assertTrue("the home feed shows no new post", shows(home.getWindow().getDecorView(), "Lake at dusk"));
    }

    @Test
    public void anEmptyGalleryOffersNothingToPublish() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        MpRecordActivity record = openGallery(home, 0);
        // With no rows in MediaStoreStandIn, the empty-gallery view shows and Next is gone.
        assertEquals(View.VISIBLE, record.findViewById(R.id.noLocalvideoView).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.tv_next).getVisibility());
    }

    private File picture(String name) throws Exception {
        File picture = new File(app.getExternalFilesDir("DCIM"), name);
        // A 64x48 orange picture is saved as a JPEG in the app's external DCIM dir.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(250, 120, 30));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Listed as an image row with length 0, and the same fourth value of 100 as the video
        // rows.
        MediaStoreStandIn.rows.add(new Object[]{picture.getPath(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 0, 100});
        return picture;
    }

    private JsonObject pickAndPublish(String desc) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        settle(1000);
        MpRecordActivity record = openGallery(home, 2);
        JsonObject post = publish(pickAndGoOn(record, 1), desc);
        assertEquals("u1", Store.str(post, "suid"));
        // topic is the text between the first '#' and the last character. "Sunset #travel#" gives
        // "travel", which must be the post's only tag.
        String topic = desc.substring(desc.indexOf('#') + 1, desc.length() - 1);
        assertEquals("[\"" + topic + "\"]", post.get("tags").toString());

        // The new post tops the home feed once the upload's entry is gone.
        settle(3000);
        // The feed must show a text containing the first five characters of the description,
        // "Sunse" for "Sunset #travel#".
        assertTrue("the home feed shows no new post", shows(home.getWindow().getDecorView(), desc.substring(0, 5)));
        return post;
    }

    /** The record screen as the home screen opens it, its gallery tab showing rows rows. */
    private MpRecordActivity openGallery(HomeActivity home, int rows) throws Exception {
        MpRecordLauncher.openRecordActivity(home, "1");
        Intent recordIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MpRecordActivity.class.getName(), recordIntent.getComponent().getClassName());
        MpRecordActivity record = Robolectric.buildActivity(MpRecordActivity.class, recordIntent).setup().get();
        settle(1000);
        RecyclerView list = (RecyclerView) record.findViewById(R.id.localRecyclerView);
        // The row count is checked here, so each caller states how many gallery rows it expects.
        assertEquals(rows, list.getAdapter().getItemCount());
        return record;
    }

    /** The publish screen's intent, once the row is picked (a picture is cropped). */
    private Intent pickAndGoOn(MpRecordActivity record, int row) throws Exception {
        RecyclerView list = (RecyclerView) record.findViewById(R.id.localRecyclerView);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle(300);
        Intent publishIntent = shadowOf(record).getNextStartedActivity();
        // When the click started nothing, the row must show as selected, and Next then starts the
        // publish screen.
        if (publishIntent == null) {
            assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(row).itemView
                    .findViewById(R.id.mprecord_localvideo_selected).getVisibility());
            shown(record.findViewById(R.id.tv_next)).performClick();
            settle(300);
            publishIntent = shadowOf(record).getNextStartedActivity();
        }
        assertEquals(MpRecordPublishActivity.class.getName(), publishIntent.getComponent().getClassName());
        return publishIntent;
    }

    /** The server's new post (null when offline). */
    private JsonObject publish(Intent publishIntent, String desc) throws Exception {
        return publish(publishIntent, desc, false);
    }

    /** The same; shown: the screen already shows the description, kept from a draft. */
    private JsonObject publish(Intent publishIntent, String desc, boolean shown) throws Exception {
        MpRecordPublishActivity publish = Robolectric.buildActivity(MpRecordPublishActivity.class, publishIntent).setup().get();
        settle(1000);
        if (!nearby.isEmpty()) {
            // Each once: the device's fresh fix, after the cached one the row was filled from, adds none.
            fix(30.259, 120.161);
            settle(500);
        }
        // With nearby empty, the place row must show no text at all.
        assertEquals(nearby, texts(publish.findViewById(R.id.view_location)));
        EditText edit = (EditText) publish.findViewById(R.id.edit_desc);
        if (shown) {
            assertEquals(desc, edit.getText().toString());
        } else if (desc.indexOf('#') < 0) {
            // A description without '#' is typed in full.
            edit.setText(desc);
        } else {
            // The user types up to the '#', and picks the topic from the suggestions the server gave.
            edit.setText(desc.substring(0, desc.indexOf('#') + 1));
            settle(300);
            RecyclerView topics = (RecyclerView) publish.findViewById(R.id.rv_topic);
            assertEquals(View.VISIBLE, topics.getVisibility());
            String topic = desc.substring(desc.indexOf('#'));
            boolean picked = false;
            // Scans the suggestion rows for one that shows the topic with its '#' marks, such as
            // "#travel#", and taps it. The loop stops at the first match.
            for (int i = 0; i < topics.getAdapter().getItemCount() && !picked; i++) {
                View row = topics.findViewHolderForAdapterPosition(i).itemView;
                if (shows(row, topic)) {
                    row.performClick();
                    picked = true;
                }
            }
            assertTrue("no suggestion " + topic, picked);
        }
        settle(300);
        // The picked suggestion must complete the field to the full desc, so "Sunset #" becomes
        // "Sunset #travel#".
        assertEquals(desc, edit.getText().toString());
        shown(publish.findViewById(R.id.tv_next)).performClick();
        settle(300);
        // Publishing sends the user back to HomeActivity.
        Intent back = shadowOf(publish).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // When offline, null is returned at once instead of waiting out runServicesUntil's 300
        // rounds for a post.
        if (!NetworkUtils.isNetworkAvailable(app)) {
            return null;
        }
        final JsonObject[] post = new JsonObject[1];
        runServicesUntil(() -> {
            synchronized (server.store()) {
                for (JsonObject p : server.store().posts) {
                    // If several posts share the description, the last one in the store's order is
                    // kept.
                    if (desc.equals(Store.str(p, "description"))) {
                        post[0] = p;
                    }
                }
            }
            return post[0] != null;
        });
        return post[0];
    }

    // One CompileService is created on its first start and kept for the whole test, so every later
    // start command reaches that same instance. UploaderService gets a new instance for each
    // start.
    private ServiceController<CompileService> compile;

    /** Starts the services the app asked for, as the device does, until done holds. */
    private void runServicesUntil(BooleanSupplier done) throws Exception {
        // Up to 300 rounds of about 50 ms of settle each. Every queued service start is handled
        // before done is checked, and an AssertionError follows if done never holds.
        for (int i = 0; i < 300; i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                String name = started.getComponent().getClassName();
                if (name.equals(CompileService.class.getName())) {
                    if (compile == null) {
                        compile = Robolectric.buildService(CompileService.class, started).create();
                    }
                    // The round number serves as the start id.
                    compile.withIntent(started).startCommand(0, i);
                } else if (name.equals(UploaderService.class.getName())) {
                    Robolectric.buildService(UploaderService.class, started).create().startCommand(0, i);
                }
            }
            settle(50);
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("the services never got there");
    }

    private static View shown(View view) {
        // Shown on screen and laid out with a non-zero size. It returns the view, so calls can
        // chain, as in shown(x).performClick().
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    private static boolean shows(View view, String text) {
        // Searches the tree depth-first for a visible TextView whose text contains text as a
        // substring, so part of a description is enough to match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
