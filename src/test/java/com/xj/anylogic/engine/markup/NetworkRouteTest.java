package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import org.junit.jupiter.api.Test;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * Shortest routes on a network of point nodes joined by straight paths, as generated model code
 * builds it.
 */
class NetworkRouteTest {

    private final Agent agent = new Agent();

    private PointNode node(double x, double y) {
        return new PointNode(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, x, y, 0);
    }

    private Path path(PointNode from, PointNode to, boolean bidirectional) {
        MarkupSegmentLine line = new MarkupSegmentLine(from.getX(), from.getY(), 0, to.getX(), to.getY(), 0);
        line.initialize();
        return new Path(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, bidirectional, PathDrawingType.PATH_LINE, Color.gray, 1, from, to, line);
    }

    @Test
    void routeTakesTheShorterBranchAndPositionsFollowIt() {
        PointNode a = node(0, 0);
        PointNode b = node(100, 0);
        PointNode c = node(100, 100);
        PointNode d = node(0, 100);
        PointNode e = node(0, 300);
        Network network = new Network(agent, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true,
                a, b, c, d, e, path(a, b, true), path(b, c, true), path(a, e, true), path(e, c, true), path(d, c, true));

        ShortestPathData data = new ShortestPathData();
        assertEquals(200, network.getDistance(a, c, data), 1e-9);
        // positions count back from the target: 50 before c is halfway up b-c, 150 is halfway along a-b
        Position p = network.getPosition(data, 50, null);
        assertEquals(100, p.x, 1e-9);
        assertEquals(50, p.y, 1e-9);
        p = network.getPosition(data, 150, p);
        assertEquals(50, p.x, 1e-9);
        assertEquals(0, p.y, 1e-9);
        // d hangs on c only, so its route runs through c
        assertEquals(300, network.getDistance(a, d, null), 1e-9);
        assertSame(c, network.getNearestNode(90, 90, 0));
    }

    @Test
    void largeNetworkRoutesToAHubWhoseRowIsNotYetComputed() {
        // over 1000 hubs, so the rows of the distance matrix are filled on demand
        NetworkMarkupElement[] elements = new NetworkMarkupElement[2001];
        PointNode[] nodes = new PointNode[1001];
        for (int i = 0; i < nodes.length; i++) {
            elements[i] = nodes[i] = node(10 * i, 0);
            if (i > 0)
                elements[1000 + i] = path(nodes[i - 1], nodes[i], true);
        }
        Network network = new Network(agent, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, elements);
        assertEquals(50, network.getDistance(nodes[0], nodes[5], null), 1e-9);
        assertEquals(20, network.getDistance(nodes[5], nodes[7], null), 1e-9);
    }

    @Test
    void oneWayPathIsNotTakenAgainstItsDirection() {
        PointNode a = node(0, 0);
        PointNode b = node(100, 0);
        PointNode c = node(100, 300);
        Network network = new Network(agent, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true,
                a, b, c, path(b, a, false), path(a, c, true), path(c, b, true));
        assertEquals(100, network.getDistance(b, a, null), 1e-9);
        assertEquals(300 + Math.hypot(100, 300), network.getDistance(a, b, null), 1e-9);
        assertEquals(0, network.getDistance(a, a, null));
        // with only the one-way path, nothing leads from its target back to its source
        PointNode d = node(0, 0);
        PointNode e = node(100, 0);
        Network oneWay = new Network(agent, "oneWay", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, d, e, path(e, d, false));
        assertEquals(Double.POSITIVE_INFINITY, oneWay.getDistance(d, e, null));
    }
}
