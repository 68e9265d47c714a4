package com.yixia.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yixia.puzzle.logic.PuzzleBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sliding-tile rules of the 3x3 puzzle: which tiles may slide where, and when it is solved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PuzzleBoardTest {

    @Test
    public void tilesSlideOnlyIntoTheAdjacentBlankAndTheBoardSaysWhenSolved() {
        PuzzleBoard board = new PuzzleBoard();
        board.setSize(3);

        assertEquals(PuzzleBoard.DIRECTION_RIGHT, board.getMoveDirection(7));
        assertEquals(PuzzleBoard.DIRECTION_DOWN, board.getMoveDirection(5));
        assertEquals(PuzzleBoard.DIRECTION_STILL, board.getMoveDirection(0));

        assertFalse(board.move(5));
        assertEquals(5, board.getCell(PuzzleBoard.blankIndex).index);
        assertEquals(8, board.getCell(5).index);
        // Slot 6 is one away from the blank at slot 5 but on the next row: no wrap-around slide.
        assertEquals(PuzzleBoard.DIRECTION_STILL, board.getMoveDirection(6));
        assertEquals(PuzzleBoard.DIRECTION_UP, board.getMoveDirection(5));

        assertTrue(board.move(5));
    }
}
