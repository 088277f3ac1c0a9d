/*
 * Builds racks through two helpers that differ only in who owns the rack, and checks cell
 * positions for a left or right aisle and for both counting directions. The later tests place
 * racks and aisle paths in a Network, then check that getPositionInAisle puts each cell on the
 * path beside it. In the two-aisle rack the right aisle is deeper than the left one.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import org.junit.jupiter.api.Test;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Cell positions of a 100 long, 10 deep rack with 10 cells of width 10 and levels 20 high.
 */
class PalletRackTest {

    /**
     * Each rack gets a fresh Agent of its own.
     */
    private static PalletRack rack(PalletRackType type, PalletRackDirection direction) {
        return rack(new Agent(), type, direction);
    }

    /**
     * Every argument is fixed except the owner, type and direction, so all racks match the shape
     * in the class comment.
     */
    private static PalletRack rack(Agent owner, PalletRackType type, PalletRackDirection direction) {
        return new PalletRack(owner, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, 0, 0, 100, 10, 10, 20, 0, type, direction,
                10, 10, 10, 10, 3, 1, Color.red, Color.black);
    }

    @Test
    void cellsFaceTheirAisleAndRightToLeftRacksCountFromTheFarEnd() {
        // the second argument is the cell, as Network attachment uses it
        Position left = rack(PalletRackType.PALLET_RACK_SINGLE_AISLE_LEFT, PalletRackDirection.PALLET_RACK_LEFT_TO_RIGHT)
                .getPositionAtCell(0, 3, 1, 0, 5, 2, true, null);
        // Cell 3 spans x 30 to 40 when counted from x 0, so its centre is 35. The z of 20 equals
        // one level height.
        assertEquals(35, left.x, 1e-9);
        assertEquals(2, left.y, 1e-9);
        assertEquals(20, left.z, 1e-9);

        Position right = rack(PalletRackType.PALLET_RACK_SINGLE_AISLE_RIGHT, PalletRackDirection.PALLET_RACK_LEFT_TO_RIGHT)
                .getPositionAtCellEntry(0, 3, 0, true, null);
        // The entry on the right aisle lies on the far face, at depth 10, with the heading turned
        // to -π/2.
        assertEquals(10, right.y, 1e-9);
        assertEquals(-Math.PI / 2, right.rotation, 1e-9);

        Position mirrored = rack(PalletRackType.PALLET_RACK_SINGLE_AISLE_LEFT, PalletRackDirection.PALLET_RACK_RIGHT_TO_LEFT)
                .getPositionAtCell(0, 3, 1, 0, 5, 2, true, null);
        // Counting from the far end mirrors the centre: 100 - 35 = 65.
        assertEquals(65, mirrored.x, 1e-9);
    }

    @Test
    void everyCellAlongTheAisleTakesThePointOfThePathBesideIt() {
        Agent agent = new Agent();
        PalletRack rack = rack(agent, PalletRackType.PALLET_RACK_SINGLE_AISLE_LEFT, PalletRackDirection.PALLET_RACK_LEFT_TO_RIGHT);
        PointNode a = new PointNode(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, -5, 0);
        PointNode b = new PointNode(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, -5, 0);
        MarkupSegmentLine line = new MarkupSegmentLine(0, -5, 0, 100, -5, 0);
        line.initialize();
        Path aisle = new Path(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, true, PathDrawingType.PATH_LINE, Color.gray, 1, a, b, line);
        // The network is not kept. Building it with the rack and the aisle is enough for the rack
        // to answer aisle queries afterwards.
        new Network(agent, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, a, b, aisle, rack);
        // the ray from each cell centre crosses the aisle straight to the path at y = -5
        for (int cell = 0; cell < 10; cell++) {
            Position p = rack.getPositionInAisle(0, cell, true, null);
            // Cell centres run 5, 15, …, 95, each projected straight across.
            assertEquals(10 * cell + 5, p.x, 1e-9);
            assertEquals(-5, p.y, 1e-9);
        }
    }

    @Test
    void rightAisleDeeperThanTheLeftOneFindsItsPath() {
        Agent agent = new Agent();
        // left aisle 10 deep, right aisle 20 deep
        PalletRack rack = new PalletRack(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, 0, 0, 100, 10, 10, 20, 0,
                PalletRackType.PALLET_RACK_TWO_AISLES, PalletRackDirection.PALLET_RACK_LEFT_TO_RIGHT,
                10, 20, 10, 10, 3, 1, Color.red, Color.black);
        PointNode a = new PointNode(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, -5, 0);
        PointNode b = new PointNode(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, -5, 0);
        // The right path at y 25 lies at the rack depth of 10 plus 15.
        PointNode c = new PointNode(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, 25, 0);
        PointNode d = new PointNode(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, 25, 0);
        MarkupSegmentLine left = new MarkupSegmentLine(0, -5, 0, 100, -5, 0);
        left.initialize();
        MarkupSegmentLine right = new MarkupSegmentLine(0, 25, 0, 100, 25, 0);
        right.initialize();
        new Network(agent, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, a, b, c, d, rack,
                new Path(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, true, PathDrawingType.PATH_LINE, Color.gray, 1, a, b, left),
                new Path(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, true, PathDrawingType.PATH_LINE, Color.gray, 1, c, d, right));
        // the right aisle path lies 15 behind the rack, within the right aisle's depth
        Position p = rack.getPositionInAisle(0, 3, false, null);
        // Cell 3's centre x of 35 carries over unchanged, and y becomes the right path's 25.
        assertEquals(35, p.x, 1e-9);
        assertEquals(25, p.y, 1e-9);
    }
}
