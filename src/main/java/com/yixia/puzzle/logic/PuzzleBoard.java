/*
 * Tracks sliding-puzzle state for a size x size grid. Each BoardCell in the list stands for one
 * piece and keeps its list position. Its index, row and column fields record the slot it occupies
 * now, and the piece at list position blankIndex is the blank. move swaps a piece's slot with the
 * blank's. The board is solved when every piece's slot equals its list position. setSize must run
 * first, because it builds the list.
 */
package com.yixia.puzzle.logic;

import com.yixia.puzzle.model.BoardCell;

import java.util.ArrayList;
import java.util.List;

public class PuzzleBoard {

    private static final String TAG = PuzzleBoard.class.getSimpleName();

    public static final int DIRECTION_STILL = -1;
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_DOWN = 3;

    /**
     * Set to 8, the last slot of a 3x3 grid. It is static, so every board and PuzzleLayout share
     * it.
     */
    public static int blankIndex = 8;

    private List<BoardCell> pieces = new ArrayList<>();

    private int size;


    private void resetPieces() {
        int index = 0;
        pieces.clear();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                BoardCell cell = new BoardCell(index++, i, j);
                pieces.add(cell);
            }
        }
    }

    public void setSize(int size) {
        this.size = size;
        resetPieces();
    }

    /**
     * Swaps without checking adjacency and returns whether the board is solved afterwards.
     */
    public boolean move(int index){
        BoardCell selected = pieces.get(index);
        BoardCell blank = pieces.get(blankIndex);
        swapCells(selected, blank);
        return isSolved();
    }

    private void swapCells(BoardCell src, BoardCell dst) {
        int idx = src.index;
        int h = src.column;
        int v = src.row;

        src.index = dst.index;
        src.column = dst.column;
        src.row = dst.row;

        dst.index = idx;
        dst.column = h;
        dst.row = v;
    }

    private boolean isSolved() {
        for (int i = 0; i < size*size; i++) {
            if (pieces.get(i).index != i) {
                return false;
            }
        }
        return true;
    }

    public BoardCell getCell(int index) {
        return pieces.get(index);
    }

    /**
     * Returns the list position of the piece now in slot index, or -1 if no piece is there.
     */
    public int findPosition(int index) {
        for (int i = 0; i < size*size; i++) {
            if (pieces.get(i).index == index) {
                return i;
            }
        }
        return -1;
    }

    public int getMoveDirection(int index) {
        BoardCell selected = pieces.get(index);
        int x = selected.index%size;
        int y = selected.index/size;
        BoardCell blank = pieces.get(blankIndex);
        int position;
        // The x and y guards stop moves from wrapping across rows. In a 3x3 grid, slot 3 minus 1
        // is slot 2 on the row above, so a piece in column 0 is never given LEFT.
        if (x != 0 && blank.index == selected.index-1) {
            position =  DIRECTION_LEFT;
        } else if (x != size-1 && blank.index == selected.index+1) {
            position =  DIRECTION_RIGHT;
        } else if (y != 0 && blank.index == selected.index-size) {
            position =  DIRECTION_UP;
        } else if (y != size-1 && blank.index == selected.index+size) {
            position =  DIRECTION_DOWN;
        } else {
            position = DIRECTION_STILL;
        }
        return position;
    }


}
