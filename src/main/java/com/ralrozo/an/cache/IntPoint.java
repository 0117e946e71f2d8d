/*
 * Pairs an integer column and row, as stored in MotionState's gridCells.
 */
package com.ralrozo.an.cache;

public class IntPoint {

    int column;
    int row;

    public IntPoint(int column, int row) {
        this.column = column;
        this.row = row;
    }
}
