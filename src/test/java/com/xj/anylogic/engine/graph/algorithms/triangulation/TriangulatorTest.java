/*
 * Places vertices with X and Y geometry info in a Graph, runs Triangulator.triangulate, and checks
 * the result. The triangulator writes its edges into that same graph, which is why the edge counts
 * are read from the graph. The dual-graph builder and the fragmentator both work on the
 * Triangulation that triangulate returns, and the fragmentator changes it in place: after
 * fragmentation the same object reports more triangles, and the graph reports more vertices. The
 * random test checks the empty-circumcircle rule and that each edge borders one or two triangles.
 */
package com.xj.anylogic.engine.graph.algorithms.triangulation;

import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.Graph;
import com.xj.anylogic.engine.graph.Vertex;
import com.xj.anylogic.engine.graph.algorithms.GeometryUtils;
import com.xj.anylogic.engine.graph.algorithms.IGeometryInfoFactory;
import com.xj.anylogic.engine.graph.algorithms.IVertexGeometryInfo;
import com.xj.anylogic.engine.graph.algorithms.impl.GeometryInfoFactoryImpl;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TriangulatorTest {

    /**
     * One factory is shared by vertex creation, triangulation, dual building and fragmentation, so
     * all of them read the same kind of geometry info.
     */
    private final IGeometryInfoFactory factory = new GeometryInfoFactoryImpl();

    private Vertex vertex(Graph graph, double x, double y) {
        Vertex v = graph.addVertex();
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("X", x);
        arguments.put("Y", y);
        // The coordinates go in through the factory as an argument map keyed "X" and "Y".
        GeometryUtils.addGeometryInfo(v, factory, arguments);
        return v;
    }

    @Test
    void squareWithCentreGivesFourTrianglesDualCycleAndTwelveFragments() {
        Graph graph = new Graph();
        vertex(graph, 0, 0);
        vertex(graph, 10, 0);
        vertex(graph, 10, 10);
        vertex(graph, 0, 10);
        Vertex centre = vertex(graph, 5, 5);

        Triangulation triangulation = new Triangulator(graph, factory).triangulate();

        // the super triangle is gone: only the five points and 4 sides + 4 spokes remain
        assertEquals(5, graph.getVertices().size());
        assertEquals(8, graph.getEdges().size());
        assertEquals(4, triangulation.getTriangles().size());
        for (Triangle t : triangulation.getTriangles()) {
            assertTrue(t.getVertices().contains(centre));
            assertEquals(2, t.getIncidents().size());
        }

        // The four triangles form a fan around the centre, and each neighbouring pair shares a
        // spoke. The dual graph therefore has one vertex per triangle and four edges closing a
        // cycle.
        Graph dual = new TriangulationDualGraphBuilder(triangulation, factory).build();
        assertEquals(4, dual.getVertices().size());
        assertEquals(4, dual.getEdges().size());

        // The expected counts match each of the 4 triangles being split into 3 around one new
        // vertex: 4 × 3 = 12 triangles and 5 + 4 = 9 vertices.
        new TriangulationFragmentator(factory).fragmentation(triangulation);
        assertEquals(12, triangulation.getTriangles().size());
        assertEquals(9, graph.getVertices().size());
    }

    @Test
    void noPointLiesInsideATriangleCircumcircle() {
        Graph graph = new Graph();
        // The fixed seed gives the same 30 points, in tenths from 0 to 99.9, on every run.
        Random random = new Random(3);
        for (int i = 0; i < 30; i++) {
            vertex(graph, random.nextInt(1000) / 10.0, random.nextInt(1000) / 10.0);
        }
        Triangulation triangulation = new Triangulator(graph, factory).triangulate();
        assertFalse(triangulation.getTriangles().isEmpty());
        for (Triangle t : triangulation.getTriangles()) {
            // Holds the x and y of the three corners, in the order the triangle lists them.
            double[] c = new double[6];
            int i = 0;
            for (Vertex v : t.getVertices()) {
                IVertexGeometryInfo g = GeometryUtils.getGeometryInfo(v);
                c[i++] = g.getX();
                c[i++] = g.getY();
            }
            for (Vertex v : graph.getVertices()) {
                // A triangle's own corners lie on its circumcircle, so they are skipped.
                if (t.getVertices().contains(v)) {
                    continue;
                }
                IVertexGeometryInfo p = GeometryUtils.getGeometryInfo(v);
                assertFalse(strictlyInside(p.getX(), p.getY(), c));
            }
        }
        // every edge lies between one or two triangles
        for (Edge e : graph.getEdges()) {
            int faces = TriangulationUtils.getTriangulationInfo(e).getTriangles().size();
            assertTrue(faces == 1 || faces == 2);
        }
    }

    /**
     * Sign of the in-circle determinant, made independent of the corner order.
     */
    private static boolean strictlyInside(double px, double py, double[] c) {
        // Shifting the corners so that p is the origin makes det the 3 by 3 in-circle determinant,
        // which is positive for a point inside when the corners run counter-clockwise. Multiplying
        // by the sign of the orientation cross product cancels the corner order. For (0,0),
        // (10,0), (0,10) the orientation is 10·10 − 0·0 = 100, so det is used as it is. The 1e-6
        // margin keeps points lying on the circle, such as the corners of a square, from counting
        // as inside.
        double ax = c[0] - px, ay = c[1] - py;
        double bx = c[2] - px, by = c[3] - py;
        double cx = c[4] - px, cy = c[5] - py;
        double det = (ax * ax + ay * ay) * (bx * cy - cx * by)
                - (bx * bx + by * by) * (ax * cy - cx * ay)
                + (cx * cx + cy * cy) * (ax * by - bx * ay);
        double orientation = (c[2] - c[0]) * (c[5] - c[1]) - (c[3] - c[1]) * (c[4] - c[0]);
        return det * Math.signum(orientation) > 1e-6;
    }
}
