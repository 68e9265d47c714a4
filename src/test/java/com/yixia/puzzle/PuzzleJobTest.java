/*
 * Runs the picture-puzzle flow: writes an 80x100 JPEG into the cache, has MpRecordLauncher open
 * the puzzle screen from home, and drags tiles with synthetic touch events until the board is
 * solved and the rank screen opens with the record. Tile positions are read from each tile's
 * RelativeLayout margins by slotOf, numbering the 3x3 grid row by row from 0 to 8. drag uses the
 * same numbering to find a tile and size its gesture. The local settle advances the main looper in
 * 50 ms steps between actions.
 */
package com.yixia.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.bean.record.MpRecord;
import com.yixia.miaopai.faxian.Driver;
import com.yixia.mprecord.R;
import com.yixia.puzzle.ui.PuzzleLayout;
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
import java.time.Duration;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** The sliding-tile puzzle made from a feed picture: opened from home, scrambled, solved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PuzzleJobTest {

    /**
     * Started by Driver.startBackend before each test and stopped after it.
     */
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
    public void draggedTilesSolveThePuzzleAndTheResultScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "m3.jpg");
        // A blank image is enough: only its path is compared at the end.
        ImageIO.write(new BufferedImage(80, 100, BufferedImage.TYPE_INT_RGB), "jpg", picture);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        MpRecord record = new MpRecord();
        record.sourcePath = picture.getPath();
        // The launcher's start is read back as home's next started Intent and checked to name
        // MpRecordPuzzleActivity before that screen is built.
        MpRecordLauncher.openJigsawActivity(home, record);
        settle(Duration.ofMillis(200));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MpRecordPuzzleActivity.class.getName(), open.getComponent().getClassName());
        MpRecordPuzzleActivity puzzle = Robolectric.buildActivity(MpRecordPuzzleActivity.class, open).setup().get();
        settle(Duration.ofMillis(300));
        PuzzleLayout board = (PuzzleLayout) puzzle.findViewById(R.id.puzzleLayout);
        // Nine tiles for a 3x3 board; the last child is the blank and stays invisible until
        // solved.
        assertEquals(9, board.getChildCount());
        assertEquals(View.INVISIBLE, board.getChildAt(8).getVisibility());

        // Scrambled by "5,4,3,0,1,2,5,4,7,6": the blank ends at slot 6. A tile not next to it stays.
        View far = drag(board, 0, 6);
        // Slot 0 is not next to the blank at 6, so the dragged tile must still lie in slot 0.
        assertEquals(0, slotOf(board, far));
        // Each tile slides into the blank, in the reverse order.
        int blank = 6;
        // Each dragged slot becomes the new blank: blank 6, drag 7 → blank 7, drag 4 → blank 4,
        // and so on; the last drag, from 8, leaves the blank at 8.
        for (int slot : new int[]{7, 4, 5, 2, 1, 0, 3, 4, 5, 8}) {
            // Checked before each drag, so the result screen may open only after the tenth drag.
            assertNull("solved too early", shadowOf(puzzle).getNextStartedActivity());
            drag(board, slot, blank);
            blank = slot;
        }
        // Solved means child i lies in slot i for every tile.
        for (int i = 0; i < 9; i++) {
            assertEquals("tile " + i, i, slotOf(board, board.getChildAt(i)));
        }
        assertEquals(View.VISIBLE, board.getChildAt(8).getVisibility());
        Intent result = shadowOf(puzzle).getNextStartedActivity();
        assertNotNull("solving opened no result screen", result);
        assertEquals(MpRecordRankActivity.class.getName(), result.getComponent().getClassName());
        // The record reaches the rank screen as a Serializable under extra_record in RouterBundle,
        // with coverPath set to the picture's path.
        MpRecord solved = (MpRecord) result.getBundleExtra("RouterBundle").getSerializable("extra_record");
        assertEquals(picture.getPath(), solved.coverPath);
    }

    /** The user drags the tile lying in slot from towards slot to. */
    private static View drag(PuzzleLayout board, int from, int to) throws InterruptedException {
        // Takes the child whose slot equals from; if no child matches, tile stays null and the
        // next line throws.
        View tile = null;
        for (int i = 0; i < board.getChildCount(); i++) {
            if (slotOf(board, board.getChildAt(i)) == from) {
                tile = board.getChildAt(i);
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tile.getLayoutParams();
        // The touch starts at the tile's centre: margin plus half the tile size.
        float x = lp.leftMargin + lp.width / 2f;
        float y = lp.topMargin + lp.height / 2f;
        // Column and row differences times the tile size; from 7 to 6: (0 - 1) * width and (2 - 2)
        // * height, so dx = -width and dy = 0.
        float dx = (to % 3 - from % 3) * lp.width;
        float dy = (to / 3 - from / 3) * lp.height;
        long down = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves at quarter steps, 10 ms apart, then ACTION_UP at the full offset at 50 ms.
        for (int step = 1; step <= 4; step++) {
            board.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * step / 4, y + dy * step / 4, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Layout and a settle let the margins update before slotOf reads them.
        board.requestLayout();
        settle(Duration.ofMillis(500));
        return tile;
    }

    private static int slotOf(PuzzleLayout board, View tile) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tile.getLayoutParams();
        // Row = topMargin / height, column = leftMargin / width, in integer division; with
        // topMargin 2h and leftMargin w, slot = 2 * 3 + 1 = 7. Tiles must share one size.
        return lp.topMargin / lp.height * 3 + lp.leftMargin / lp.width;
    }

    private static void settle(Duration time) throws InterruptedException {
        // time / 50 steps, at least one; 200 ms gives 4. Each step idles 50 ms of looper time and
        // sleeps 5 ms so other threads can post work, and a final idle runs what is due.
        long steps = Math.max(1, time.toMillis() / 50);
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
