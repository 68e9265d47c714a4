/*
 * Drives MPVideoPlayer the way a feed card does, under Robolectric with ShadowMediaPlayer
 * supplying playback. setUp does several things. It puts the app on Wi-Fi and fixes the common
 * play parameters by reflection. It registers two 60-second sources and stops any player
 * PlayerManager still holds from an earlier test. It also clears the NetworkMonitor and
 * NetworkChangeUtils singletons. start attaches a new player to the activity's content view and
 * prepares it, then polls until it plays. mediaPlayer reaches through videoManager and
 * VideoManager.player by reflection to the MediaPlayer underneath, so tests can check the real
 * player state as well as the view's own state.
 */
package com.yixia.videoeditor.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.yixia.base.manager.AppInfo;
import com.yixia.base.network.NetworkMonitor;
import com.yixia.bean.player.POPlayer;
import com.yixia.videoeditor.player.player.MPMediaPlayerSystem;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.utils.NetworkChangeUtils;
import com.yixia.videoeditor.player.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed player as a card drives it: MPVideoPlayer over VideoManager and MPMediaPlayerSystem on
 * the host's MediaPlayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MPVideoPlayerTest {

    /**
     * Loopback addresses; they play only because register gives ShadowMediaPlayer media info for
     * them.
     */
    private static final String URL_A = "http://127.0.0.1/video/a.mp4";
    private static final String URL_B = "http://127.0.0.1/video/b.mp4";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so its content view exists
        // for players and dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a released player reports its play statistics, which read the app's preferences
        AppInfo.getInstance().init(RuntimeEnvironment.getApplication());
        // Wi-Fi from the start, so starting playback raises no mobile-data prompt.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // the common play parameters come from the app's request headers, which need BaseApp
        Field common = Utils.class.getDeclaredField("commonUrl");
        common.setAccessible(true);
        // Writes the static field directly; register appends Utils.getCommonPlayUrl() too, so the
        // registered source matches the address the player ends up opening.
        common.set(null, "&t=1");
        // Both sources are registered before any player opens them.
        register(URL_A);
        register(URL_B);
        // PlayerManager is shared across the process; stopping it here means each test begins with
        // no current player.
        PlayerManager.getInstance().stop();
        // the network watch is made once per process and holds the application it was made with
        for (Class<?> c : new Class<?>[]{NetworkMonitor.class, NetworkChangeUtils.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Nulling the instance makes the next access build a new one with this test's
            // application.
            f.set(null, null);
        }
    }

    private void register(String url) {
        // VideoManager adds the common parameters to http addresses before the player opens them.
        Uri uri = Uri.parse(url + Utils.getCommonPlayUrl());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri, null),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network at all, which the network test uses to simulate
        // a disconnect.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private MPVideoPlayer start(String url) throws Exception {
        final MPVideoPlayer player = new MPVideoPlayer(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(player);
        // The player must have a parent first; fullscreen later detaches it from that parent.
        player.setUp(new POPlayer("1", url, 640, 360), null, 2);
        player.prepare();
        // Right after prepare() the player is still preparing, so playback start is only awaited,
        // not assumed.
        assertTrue(player.isPreparing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return player.isPlaying();
            }
        });
        return player;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of running main-looper tasks and sleeping 10 ms, about 3 s in all; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static MediaPlayer mediaPlayer(MPVideoPlayer player) throws Exception {
        Field f = MPVideoPlayer.class.getDeclaredField("videoManager");
        f.setAccessible(true);
        Object manager = f.get(player);
        Field p = VideoManager.class.getDeclaredField("player");
        p.setAccessible(true);
        // The media player sits two private fields deep: MPVideoPlayer.videoManager, then
        // VideoManager.player.
        return ((MPMediaPlayerSystem) p.get(manager)).mMediaPlayer;
    }

    @Test
    public void playsPausesSeeksMutesAndKeepsOnePlayer() throws Exception {
        final MPVideoPlayer a = start(URL_A);
        MediaPlayer mp = mediaPlayer(a);
        assertTrue(mp.isPlaying());
        assertSame(a, PlayerManager.getInstance().getCurrentPlayer());
        assertEquals(60000, a.getDuration());

        // sound toggle
        a.setAudioEnable(false);
        // Muting sets the media player's own volume to 0, checked on the shadow's left channel.
        assertEquals(0f, ((ShadowMediaPlayer) Shadow.extract(mp)).getLeftVolume(), 0f);
        a.setAudioEnable(true);
        // Unmuting restores a volume above zero on the same player.
        assertTrue(((ShadowMediaPlayer) Shadow.extract(mp)).getLeftVolume() > 0f);

        // drag to seek
        a.seekTo(20000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getCurrentPosition() >= 20000;
            }
        });

        // a page hiding the card pauses it, coming back plays on; a tap pause is kept
        PlayerManager.getInstance().pause();
        assertTrue(a.isPaused());
        assertFalse(mp.isPlaying());
        // resumeAfterSeek(false) resumes a player that was paused by the page.
        a.resumeAfterSeek(false);
        assertTrue(a.isPlaying());
        assertTrue(mp.isPlaying());
        // pausePlayback(true) marks the pause as the user's own, so the resume that follows leaves
        // it paused.
        a.pausePlayback(true);
        a.resumeAfterSeek(false);
        assertTrue(a.isPaused());
        assertFalse(mp.isPlaying());

        // the next card's player takes over: the first one is released
        MPVideoPlayer b = start(URL_B);
        // Starting b makes PlayerManager release a, so only one player is ever current.
        assertTrue(a.isIdle());
        assertSame(b, PlayerManager.getInstance().getCurrentPlayer());
        // stop() releases the current player and clears it to null.
        PlayerManager.getInstance().stop();
        assertTrue(b.isIdle());
        assertNull(PlayerManager.getInstance().getCurrentPlayer());
    }

    @Test
    public void fullScreenAndBackKeepsPlaying() throws Exception {
        final MPVideoPlayer a = start(URL_A);
        a.seekTo(15000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getCurrentPosition() >= 15000;
            }
        });
        FrameLayout card = new FrameLayout(activity);
        ((FrameLayout) a.getParent()).removeView(a);
        // The player is moved into a separate card frame, so the return from fullscreen can be
        // checked against a known parent.
        card.addView(a);

        // Fullscreen moves the player into the activity's content view.
        assertTrue(a.enterFullscreen(activity));
        assertSame(activity.findViewById(android.R.id.content), a.getParent());
        // release() while in fullscreen leaves playback running.
        a.release(); // a card leaving the screen meanwhile does not stop the full-screen player
        assertTrue(a.isPlaying());

        assertTrue(a.exitFullscreen(activity, card));
        assertSame(card, a.getParent());
        assertTrue(a.isPlaying());
        // The position from before fullscreen, at least 15000 ms, survives the round trip.
        assertTrue(a.getCurrentPosition() >= 15000);
    }

    @Test
    public void mutingAtZeroSystemVolumeLeavesItThereAndUnmutingRaisesIt() throws Exception {
        MPVideoPlayer a = start(URL_A);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // System music volume is set to zero before toggling sound.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        a.setAudioEnable(false);
        // Muting does not touch the system volume when it is already zero.
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.setAudioEnable(true);
        // Unmuting lifts the system volume above zero, so sound is actually heard.
        assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
    }

    @Test
    public void aPlaybackErrorStaysAnError() throws Exception {
        MPVideoPlayer a = start(URL_A);
        ((ShadowMediaPlayer) Shadow.extract(mediaPlayer(a))).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isError());
    }

    @Test
    public void switchingToMobileDataPromptsAndStops() throws Exception {
        MPVideoPlayer a = start(URL_A);

        // Losing the network entirely shows no dialog and leaves playback going.
        setNetwork(-1);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.isPlaying());

        // A switch to mobile data shows a dialog and stops the player, leaving it idle.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(a.isIdle());
    }
}
