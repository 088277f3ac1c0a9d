/*
 * Works out where an item sits inside a pallet rack cell for each rack layout. placeAndRotate runs
 * the layout's placeInRack to fill local coordinates, clears vertical rotation, converts through
 * the rack to absolute coordinates, then adds the rack's own rotation. The base placement puts x
 * from position and cell width, z from level and level height, and y at yOffset facing +PI/2.
 * Layouts override it to mirror y about the rack depth and face -PI/2 on one side. No shown
 * placement reads the deep argument.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Position;

public enum PalletRackType {
    PALLET_RACK_SINGLE_AISLE_LEFT(1, 1),
    /**
     * Runs the shared placement first, then turns the item to -PI/2 and mirrors y about the rack depth.
     */
    PALLET_RACK_SINGLE_AISLE_RIGHT(1, 1) {
        @Override
        final void placeInRack(PalletRack r, int row, int position, int level, int deep, double xOffset, double yOffset, boolean aisle, Position p) {
            super.placeInRack(r, row, position, level, deep, xOffset, yOffset, aisle, p);
            p.rotation = -Math.PI / 2;
            p.y = r.depth - yOffset;
        }
    },
    PALLET_RACK_TWO_AISLES(2, 1) {
        @Override
        final void placeInRack(PalletRack r, int row, int position, int level, int deep, double xOffset, double yOffset, boolean aisle, Position p) {
            super.placeInRack(r, row, position, level, deep, xOffset, yOffset, aisle, p);
            // Only the side where aisle is false is mirrored; with aisle true the item keeps the
            // base placement facing +PI/2.
            if (!aisle) {
                p.rotation = -Math.PI / 2;
                p.y = r.depth - yOffset;
            }
        }
    },
    /**
     * Row 0 is mirrored in front of the rack depth. Any other row is pushed past the rack depth, so y =
     * depth + depth + yOffset, for example 10 + 10 + 0.5 = 20.5.
     */
    PALLET_RACK_TWO_PALLET_RACKS(1, 2) {
        @Override
        final void placeInRack(PalletRack r, int row, int position, int level, int deep, double xOffset, double yOffset, boolean aisle, Position p) {
            super.placeInRack(r, row, position, level, deep, xOffset, yOffset, aisle, p);
            if (row == 0) {
                p.rotation = -Math.PI / 2;
                p.y = r.depth - yOffset;
            } else {
                p.y = r.depth + r.depth + yOffset;
            }
        }
    };

    /**
     * Reported counts per layout: TWO_AISLES gives 2 aisles and 1 row, while TWO_PALLET_RACKS
     * gives 1 aisle and 2 rows.
     */
    private final int aisles;
    private final int rows;

    private PalletRackType(int aisles, int rows) {
        this.aisles = aisles;
        this.rows = rows;
    }

    public int numberOfAisles() {
        return aisles;
    }

    public int numberOfRows() {
        return rows;
    }

    final void placeAndRotate(PalletRack r, int row, int position, int level, int deep, double xOffset, double yOffset, boolean aisle, Position p) {
        placeInRack(r, row, position, level, deep, xOffset, yOffset, aisle, p);
        p.verticalRotation = 0;
        r.localToAbsolute(p);
        // Adding the rack's rotation turns the in-rack facing with the rack; for example, -PI/2
        // plus a rack rotation of PI gives PI/2.
        p.rotation += r.getRotation();
    }

    void placeInRack(PalletRack r, int row, int position, int level, int deep, double xOffset, double yOffset, boolean aisle, Position p) {
        p.x = position * r.cellWidth + xOffset;
        p.y = yOffset;
        p.z = level * r.levelHeight;
        p.rotation = Math.PI / 2;
        // Overriding layouts assign rotation and y after this call returns, so any change it makes
        // to those two fields is replaced there.
        r.applySidePlacement(p);
    }
}
