/*
 * Checks ConstrainedDelaunay.retriangulateAll on MeshGraph instances built from loose vertices,
 * three of them with one edge flagged as constrained. The tests check that the constraint survives
 * with a triangle on each side, and that a refill covers the hull exactly once, measured as the
 * summed triangle area. They also check that a constraint blocked by a vertex throws, and that
 * unconstrained random points give triangles with empty circumcircles. TriangulationValidator adds
 * a structural check after two of the runs.
 */
package com.xj.anylogic.engine.internal.triangulation;

import com.xj.anylogic.engine.internal.mesh2.MeshEdge;
import com.xj.anylogic.engine.internal.mesh2.MeshFactory;
import com.xj.anylogic.engine.internal.mesh2.MeshGraph;
import com.xj.anylogic.engine.internal.mesh2.MeshVertex;
import com.xj.anylogic.engine.internal.mesh2.TriangleImpl;
import org.junit.jupiter.api.Test;

import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConstrainedDelaunayTest {

    /**
     * One factory serves the helper and the tests, supplying every vertex and edge a graph holds.
     */
    private final MeshFactory<MeshGraph, MeshVertex, MeshEdge, TriangleImpl> factory = new MeshFactory<>();

    /**
     * The vertex gets its coordinates and is registered in the graph before the triangulation
     * runs, so getVertices counts it.
     */
    private MeshVertex vertex(MeshGraph graph, double x, double y) {
        MeshVertex v = factory.createVertex();
        v.setXY(x, y);
        graph.addVertex(v);
        return v;
    }

    @Test
    void constraintEdgeIsKeptAndSuperTriangleRemoved() {
        // a narrow rhombus: plain Delaunay takes the short diagonal (-3,0)-(3,0), the constraint
        // asks for the long one
        MeshGraph graph = new MeshGraph();
        MeshVertex top = vertex(graph, 0, 10);
        MeshVertex bottom = vertex(graph, 0, -10);
        vertex(graph, -3, 0);
        vertex(graph, 3, 0);
        MeshEdge constraint = factory.createEdge();
        // The constraint is an ordinary edge that is added first and then flagged, so it exists in
        // the graph before retriangulation.
        graph.addEdge(constraint, top, bottom);
        graph.setConstrained(constraint, true);

        new ConstrainedDelaunay<>(graph, factory).retriangulateAll();

        // Four vertices means no helper vertex remains. Two triangles means the rhombus is split
        // along the long diagonal into a left half and a right half.
        assertEquals(4, graph.getVertices().size());
        assertEquals(2, graph.getTriangles().size());
        // Two faces means one triangle on each side of the constraint.
        assertEquals(2, constraint.getFaces().size());
        assertTrue(graph.getEdges().contains(constraint));
        new TriangulationValidator<>(graph).validate();
    }

    @Test
    void constraintRefillTakesNoDiagonalThroughAVertex() {
        // the hull (3,0) (5,2) (5,6) (2,6) has area 13, with (4,1) and (3,6) on its sides; a
        // diagonal (3,0)-(5,2) through (4,1) would make triangles overlap
        MeshGraph graph = new MeshGraph();
        MeshVertex from = vertex(graph, 2, 6);
        MeshVertex to = vertex(graph, 5, 2);
        for (double[] p : new double[][] { { 3, 6 }, { 4, 3 }, { 3, 5 }, { 3, 0 }, { 5, 6 }, { 4, 1 } }) {
            vertex(graph, p[0], p[1]);
        }
        MeshEdge constraint = factory.createEdge();
        graph.addEdge(constraint, from, to);
        graph.setConstrained(constraint, true);

        new ConstrainedDelaunay<>(graph, factory).retriangulateAll();

        // Each triangle adds half the absolute cross product of two of its sides, so (0,0),
        // (10,0), (0,10) adds |10*10 - 0*0| / 2 = 50.
        double area = 0;
        for (TriangleImpl t : graph.getTriangles()) {
            MeshVertex a = t.getVertices().get(0);
            MeshVertex b = t.getVertices().get(1);
            MeshVertex c = t.getVertices().get(2);
            area += Math.abs((b.getX() - a.getX()) * (c.getY() - a.getY()) - (b.getY() - a.getY()) * (c.getX() - a.getX())) / 2;
        }
        // A gap would make the sum fall below 13, and overlapping triangles would push it above
        // 13.
        assertEquals(13, area, 1e-9);
        assertEquals(2, constraint.getFaces().size());
    }

    @Test
    void constraintThatCannotBeInsertedIsReported() {
        // the constraint (0,0)-(10,0) runs through the vertex (5,0), so no cavity walk reaches its end
        MeshGraph graph = new MeshGraph();
        MeshVertex from = vertex(graph, 0, 0);
        MeshVertex to = vertex(graph, 10, 0);
        // The vertex (5,0) lies exactly on the constraint.
        vertex(graph, 5, 0);
        vertex(graph, 2.5, 1);
        vertex(graph, 2.5, -1);
        MeshEdge constraint = factory.createEdge();
        graph.addEdge(constraint, from, to);
        graph.setConstrained(constraint, true);

        // Any RuntimeException satisfies the assertion, not one particular subclass.
        assertThrows(RuntimeException.class, () -> new ConstrainedDelaunay<>(graph, factory).retriangulateAll());
    }

    @Test
    void delaunayTrianglesHaveEmptyCircumcircles() {
        MeshGraph graph = new MeshGraph();
        // Seed 1 makes the 40 points repeatable. Each coordinate is a multiple of 0.1 between 0
        // and 99.9.
        Random random = new Random(1);
        for (int i = 0; i < 40; i++) {
            vertex(graph, random.nextInt(1000) / 10.0, random.nextInt(1000) / 10.0);
        }
        new ConstrainedDelaunay<>(graph, factory).retriangulateAll();
        new TriangulationValidator<>(graph).validate();
        assertFalse(graph.getTriangles().isEmpty());
        // Each triangle is tested by brute force against every vertex that is not one of its
        // corners.
        for (TriangleImpl t : graph.getTriangles()) {
            for (MeshVertex v : graph.getVertices()) {
                if (!t.getVertices().contains(v)) {
                    assertFalse(strictlyInside(t, v), t + " contains " + v);
                }
            }
        }
    }

    /**
     * Sign of the in-circle determinant, made independent of the corner order.
     */
    private static boolean strictlyInside(TriangleImpl t, MeshVertex p) {
        MeshVertex a = t.getVertices().get(0);
        MeshVertex b = t.getVertices().get(1);
        MeshVertex c = t.getVertices().get(2);
        double ax = a.getX() - p.getX(), ay = a.getY() - p.getY();
        double bx = b.getX() - p.getX(), by = b.getY() - p.getY();
        double cx = c.getX() - p.getX(), cy = c.getY() - p.getY();
        // This is the in-circle determinant with p moved to the origin. For a counter-clockwise a,
        // b, c it is positive when p lies inside the circle. With a (1,0), b (0,1), c (-1,0) and p
        // (0,0) it evaluates to 1 - 0 + 1 = 2.
        double det = (ax * ax + ay * ay) * (bx * cy - cx * by)
                - (bx * bx + by * by) * (ax * cy - cx * ay)
                + (cx * cx + cy * cy) * (ax * by - bx * ay);
        // This is twice the signed area, positive for counter-clockwise corners; for the example
        // above it is 2. Multiplying by its sign flips det for clockwise triangles.
        double orientation = (b.getX() - a.getX()) * (c.getY() - a.getY()) - (b.getY() - a.getY()) * (c.getX() - a.getX());
        // The 1e-6 margin keeps points on the circle, where det is close to zero, from counting as
        // inside.
        return det * Math.signum(orientation) > 1e-6;
    }
}
