/*
 * Holds a rack cell address as three public, mutable ints (row, position, level) and is
 * serializable. The copy constructor copies those three values, and toString prints them in
 * parentheses.
 */
package com.xj.anylogic.engine.markup;

import java.io.Serializable;

public class PalletRackLocation implements Serializable {
    public int row;
    public int position;
    public int level;

    public PalletRackLocation() {
    }

    public PalletRackLocation(int row, int position, int level) {
        this.row = row;
        this.position = position;
        this.level = level;
    }

    public PalletRackLocation(PalletRackLocation source) {
        this(source.row, source.position, source.level);
    }

    @Override
    public String toString() {
        return "(" + row + ", " + position + ",  " + level + ")";
    }

    private static final long serialVersionUID = -5177548681075337819L;
}
