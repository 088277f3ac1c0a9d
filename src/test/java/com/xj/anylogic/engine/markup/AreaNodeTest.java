/*
 * Builds RectangularNode instances through one helper and checks three things: arranged positions
 * at grid-cell centres, random positions served from a cache chosen by a seed, and heights from a
 * Slope on plain and rotated nodes. Only the last test builds its node with an Engine-backed
 * Agent.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Positions, colours and slopes of rectangular area nodes.
 */
class AreaNodeTest {

    /**
     * Every node the helper builds shares this owner.
     */
    private final Agent agent = new Agent();

    /**
     * The rectangle always sits at (10,20) and is 80 by 60; only the rotation, slope and position
     * choice mode vary.
     */
    private RectangularNode node(double rotation, Slope slope, PositionChoiceMode mode) {
        return new RectangularNode(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, 10, 20, 0, 80, 60, rotation, slope,
                Color.blue, Color.yellow, 1, LineStyle.LINE_STYLE_SOLID, mode);
    }

    @Test
    void arrangedPositionsFillAGridOfCellCentres() {
        RectangularNode node = node(0, null, PositionChoiceMode.POSITION_CHOICE_ARRANGED);
        // 5 served agents need a 3 x 3 grid; cell 4 is the middle one
        Position p = node.getPosition(4, 5, null);
        // A 3 by 3 grid over 80 by 60 gives cells 80/3 by 20. The middle cell's centre is (10 +
        // 40, 20 + 30), which is (50, 50).
        assertEquals(50, p.x, 1e-9);
        assertEquals(50, p.y, 1e-9);
        // Seed 1 makes the random point repeatable; the only requirement is that it lies inside
        // the node.
        Point random = node.randomPointInside(new Random(1), null);
        assertTrue(node.contains(random.x, random.y));
        assertSame(Color.blue, node.getLineColor());
        assertSame(Color.yellow, node.getFillColor());
    }

    @Test
    void randomPositionWithSeedZeroComesFromTheDefaultCache() {
        RectangularNode node = new RectangularNode(new Agent(new Engine(), null, null), ShapeDrawMode.SHAPE_DRAW_2D, true,
                10, 20, 0, 80, 60, 0, null, Color.blue, Color.yellow, 1, LineStyle.LINE_STYLE_SOLID,
                PositionChoiceMode.POSITION_CHOICE_RANDOM);
        // a seed of 0 means the default cache of 1000 positions
        Position p = node.getPosition(3, 0, null);
        assertTrue(node.contains(p.x, p.y));
        Position q = node.getPosition(3, 1000, null);
        // The comparison is exact with no tolerance, so both calls must yield identical
        // coordinates for index 3.
        assertEquals(q.x, p.x);
        assertEquals(q.y, p.y);
    }

    @Test
    void slopeRisesFromItsOwnPointAlsoOnARotatedNode() {
        // rising 1 per unit along the node's local x, starting at local (10, 0)
        RectangularNode flat = node(0, new Slope(10, 0, 1, 0, 1), PositionChoiceMode.POSITION_CHOICE_RANDOM);
        // World (20,20) is local (10,0), the slope's own point, so z is 0. Moving 5 along x raises
        // it to 5.
        assertEquals(0, flat.getZ(20, 20), 1e-9);
        assertEquals(5, flat.getZ(25, 20), 1e-9);

        RectangularNode turned = node(Math.PI / 2, new Slope(10, 0, 1, 0, 1), PositionChoiceMode.POSITION_CHOICE_RANDOM);
        // local x now points along world y, and local (10, 0) lies at world (10, 30)
        assertEquals(0, turned.getZ(10, 30), 1e-9);
        // Moving 5 along world y is 5 along local x, so the height rises by 5 just as on the flat
        // node.
        assertEquals(5, turned.getZ(10, 35), 1e-9);
    }
}
