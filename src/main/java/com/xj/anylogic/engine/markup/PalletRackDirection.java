package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Position;

/**
 * Each constant carries two counts that are returned by numberOfAisles and numberOfRows; every
 * constant here uses 2 and 1.
 */
public enum PalletRackDirection {
    PALLET_RACK_NO_DIRECTION(2, 1),
    /**
     * Mirrors the base placement: the item faces +PI/2 instead of -PI/2, and y is measured back
     * from the rack's depth.
     */
    PALLET_RACK_RIGHT_TO_LEFT(2, 1) {
        @Override
        final void placeInRack(PalletRack r, int row, int position, int level, double xOffset, double yOffset, boolean rotate, Position p) {
            super.placeInRack(r, row, position, level, xOffset, yOffset, rotate, p);
            p.rotation = Math.PI / 2;
            p.y = r.depth - yOffset;
        }
    },
    PALLET_RACK_LEFT_TO_RIGHT(2, 1);

    private final int aisles;
    private final int rows;

    private PalletRackDirection(int aisles, int rows) {
        this.aisles = aisles;
        this.rows = rows;
    }

    public int numberOfAisles() {
        return aisles;
    }

    public int numberOfRows() {
        return rows;
    }

    private void placeVertically(PalletRack r, int row, int position, int level, double xOffset, double yOffset, boolean rotate, Position p) {
        placeInRack(r, row, position, level, xOffset, yOffset, rotate, p);
        p.verticalRotation = 0;
        r.localToAbsolute(p);
    }

    /**
     * Position steps along x and level steps up z, for example position 3, cellWidth 1.5, xOffset 0.2 gives
     * x = 4.7. The row and rotate arguments are not read here.
     */
    void placeInRack(PalletRack r, int row, int position, int level, double xOffset, double yOffset, boolean rotate, Position p) {
        p.x = position * r.cellWidth + xOffset;
        p.y = yOffset;
        p.z = level * r.levelHeight;
        p.rotation = -Math.PI / 2;
    }
}
