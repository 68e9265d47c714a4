/*
 * Mutable slot of one puzzle piece, where index equals row * size + column.
 */
package com.yixia.puzzle.model;

public class BoardCell {

    public int index;

    public int row;

    public int column;

    public BoardCell(int index, int row, int column) {
        this.index = index;
        this.row = row;
        this.column = column;
    }
    
}
