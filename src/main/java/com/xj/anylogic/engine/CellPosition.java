/*
 * Holds a grid cell as a mutable, serializable pair of a public row r and column c, both zero by
 * default.
 */
package com.xj.anylogic.engine;

import java.io.Serializable;

public class CellPosition implements Serializable {

    private static final long serialVersionUID = -3797080847707309831L;

    public int r, c;

    /**
     * default constructor
     */
    public CellPosition() {
    }

    public CellPosition(int r, int c) {
        this.r = r;
        this.c = c;
    }
}
