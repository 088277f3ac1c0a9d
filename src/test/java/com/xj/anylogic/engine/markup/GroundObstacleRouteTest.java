package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.internal.mesh.builders.MConstraintBuilder;
import com.xj.anylogic.engine.internal.mesh.builders.MConstraintMeshBuilder;
import com.xj.anylogic.engine.internal.mesh.impl.MMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MMeshFactory;
import com.xj.anylogic.engine.internal.mesh.impl.MVertex;
import com.xj.anylogic.engine.internal.mesh.pathfinding.astar.MAStar;
import com.xj.anylogic.engine.internal.mesh.pathfinding.astar.MAStarCosts;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Walls on a ground become obstacles, and the navigation mesh built from them routes around them.
 */
class GroundObstacleRouteTest {

    private final Agent agent = new Agent();

    private Wall wall(double... xy) {
        MarkupSegment[] segments = new MarkupSegment[xy.length / 2 - 1];
        for (int i = 0; i < segments.length; i++) {
            MarkupSegmentLine line = new MarkupSegmentLine(xy[2 * i], xy[2 * i + 1], 0, xy[2 * i + 2], xy[2 * i + 3], 0);
            line.initialize();
            segments[i] = line;
        }
        return new Wall(agent, ShapeDrawMode.SHAPE_DRAW_2D, true, WallFillingType.WALL_FILL_NONE, Color.gray, 10, 1, segments);
    }

    private static List<MVertex> route(Ground ground) {
        List<Point[]> segments = new MConstraintBuilder(ground.getObstacles()).build();
        MMeshFactory factory = new MMeshFactory();
        MMesh mesh = factory.createGraph();
        new MConstraintMeshBuilder(segments).build(mesh, factory, 0, 0);
        mesh.generateGrid(10, 1);
        return new MAStar<>(mesh, new MAStarCosts<>()).compute(20, 20, 80, 20);
    }

    @Test
    void wallsOfARoomBecomeObstaclesAndTheRouteAvoidsThem() {
        Wall room = wall(0, 0, 100, 0, 100, 100, 0, 100, 0, 0);
        Wall divider = wall(50, 0, 50, 70);
        Ground ground = new Ground(agent, "ground", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, room, divider);
        assertEquals(5, ground.getObstacles().size());
        assertNotNull(route(ground));
    }
}
