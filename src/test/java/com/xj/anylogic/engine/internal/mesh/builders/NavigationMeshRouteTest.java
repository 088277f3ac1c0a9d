/*
 * Builds walls into a constrained triangular navigation mesh and checks routes across it.
 * buildMesh turns wall coordinates into Obstacles, turns those into segments with
 * MConstraintBuilder, meshes the segments with MConstraintMeshBuilder, and then generates the
 * mesh's grid. MAStar then returns the chain of cells between two points. Only the first test
 * passes those cells and their shared edges to MFunnel for corner points. The other tests cover
 * the null, empty and grid-lookup results of a route query.
 */
package com.xj.anylogic.engine.internal.mesh.builders;

import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.internal.mesh.impl.MEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MMeshFactory;
import com.xj.anylogic.engine.internal.mesh.impl.MPoint;
import com.xj.anylogic.engine.internal.mesh.impl.MVertex;
import com.xj.anylogic.engine.internal.mesh.pathfinding.astar.MAStar;
import com.xj.anylogic.engine.internal.mesh.pathfinding.astar.MAStarCosts;
import com.xj.anylogic.engine.internal.mesh.pathfinding.funnel.MFunnel;
import com.xj.anylogic.engine.internal.mesh.pathfinding.funnel.MFunnelChannel;
import com.xj.anylogic.engine.internal.mesh.pathfinding.funnel.MFunnelPath;
import com.xj.anylogic.engine.internal.mesh.pathfinding.funnel.MFunnelTarget;
import com.xj.anylogic.engine.markup.Obstacle;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Obstacles of a 100x100 room -> constrained Delaunay -> navigation mesh -> A* -> funnel.
 */
class NavigationMeshRouteTest {

    /**
     * Each wall array is read as x1, y1, x2, y2 of one Obstacle. The mesh is built with offsets 0,
     * 0 before generateGrid runs, so the grid is made over cells that already exist.
     */
    private static MMesh buildMesh(double[]... walls) {
        List<Obstacle> obstacles = new ArrayList<>();
        for (double[] w : walls) {
            obstacles.add(new Obstacle(new Point(w[0], w[1]), new Point(w[2], w[3])));
        }
        List<Point[]> segments = new MConstraintBuilder(obstacles).build();
        MMeshFactory factory = new MMeshFactory();
        MMesh mesh = factory.createGraph();
        new MConstraintMeshBuilder(segments).build(mesh, factory, 0, 0);
        mesh.generateGrid(10, 1);
        return mesh;
    }

    /**
     * Each wall starts where the previous one ends, closing the square from (0,0) to (100,100).
     */
    private static final double[][] ROOM = {{0, 0, 100, 0}, {100, 0, 100, 100}, {100, 100, 0, 100}, {0, 100, 0, 0}};

    /**
     * The room walls come first, then the inner ones. arraycopy copies row references, so the
     * returned array shares its rows with ROOM and the arguments.
     */
    private static double[][] room(double[]... inner) {
        double[][] all = new double[ROOM.length + inner.length][];
        System.arraycopy(ROOM, 0, all, 0, ROOM.length);
        System.arraycopy(inner, 0, all, ROOM.length, inner.length);
        return all;
    }

    @Test
    void routeGoesAroundTheEndOfTheWall() {
        // The wall stops at y 70, which leaves a 30-wide gap below the top wall at y 100.
        MMesh mesh = buildMesh(room(new double[]{50, 0, 50, 70}));
        List<MVertex> cells = new MAStar<>(mesh, new MAStarCosts<>()).compute(20, 20, 80, 20);
        assertNotNull(cells);
        List<MEdge> gates = new ArrayList<>();
        // For n cells this collects n - 1 gates, each the edge leading from a cell to the next
        // one.
        for (int i = 0; i + 1 < cells.size(); i++) {
            gates.add(cells.get(i).findOutcomingEdge(cells.get(i + 1)));
        }
        MFunnelPath<MMesh, MVertex, MEdge> path = new MFunnel<>(new MFunnelChannel<>(cells, gates),
                new MPoint(20, 20), new MPoint(80, 20)).stringPull();
        List<MFunnelTarget<MMesh, MVertex, MEdge>> corners = path.getChannelTargets();
        // The straight line from (20,20) to (80,20) crosses the wall, so the pulled string bends
        // only once, at the wall's free end (50,70).
        assertEquals(1, corners.size());
        assertEquals(50, corners.get(0).getPoint().getX(), 1e-6);
        assertEquals(70, corners.get(0).getPoint().getY(), 1e-6);
    }

    @Test
    void wallAcrossTheRoomLeavesNoRoute() {
        // The wall runs the full height and cuts the room into two halves with no link, so compute
        // returns null and not an empty list.
        MMesh mesh = buildMesh(room(new double[]{50, 0, 50, 100}));
        assertNull(new MAStar<>(mesh, new MAStarCosts<>()).compute(20, 20, 80, 20));
    }

    @Test
    void pointsInOneCellNeedNoMove() {
        MMesh mesh = buildMesh(ROOM);
        // An empty list, unlike null, means both points share a cell and no move between cells is
        // needed.
        List<MVertex> cells = new MAStar<>(mesh, new MAStarCosts<>()).compute(1, 2, 2, 1);
        assertTrue(cells.isEmpty());
    }

    @Test
    void gridWithoutPaddingServesTheRoomEdge() {
        MMesh mesh = buildMesh(ROOM);
        // The grid is generated again, now with 0 as its second argument; the point (100,50) lies
        // on the room's right wall.
        mesh.generateGrid(10, 0);
        assertNotNull(mesh.findVertex(100, 50));
        assertNotNull(new MAStar<>(mesh, new MAStarCosts<>()).compute(1, 2, 99, 98));
    }

    @Test
    void contourMatchesRegisteredPointsByCoordinates() {
        MMeshFactory factory = new MMeshFactory();
        MMesh mesh = factory.createGraph();
        mesh.addPoint(new MPoint(0, 0));
        mesh.addPoint(new MPoint(10, 0));
        mesh.addPoint(new MPoint(0, 10));
        // The corner points are new MPoint objects, distinct from those passed to addPoint, so the
        // cell reaches the registered points only by equal coordinates.
        mesh.addVertex(factory.createVertex(), List.of(new MPoint(0, 0), new MPoint(10, 0), new MPoint(0, 10)));
        mesh.generateGrid(10, 1);
        // The point (2,2) lies inside the triangle (0,0), (10,0), (0,10) because 2 + 2 < 10.
        assertNotNull(mesh.findVertex(2, 2));
    }
}
