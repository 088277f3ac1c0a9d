/*
 * Checks a triangulated graph for structural errors and throws a RuntimeException at the first one
 * found. validate walks every edge and rejects one whose two ends are the same vertex, or whose
 * ends are not joined by exactly one edge. checkTriangles then rejects any triangle whose three
 * vertices are collinear, or whose vertex triple the graph does not report exactly once. The graph
 * itself is never modified.
 */
package com.xj.anylogic.engine.internal.triangulation;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.graph.IGEdge;
import com.xj.anylogic.engine.internal.graph.IGVertex;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.GeoGraph;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;

import java.util.Iterator;

public final class TriangulationValidator
        <G extends GeoGraph<G, V, E, T>, V extends AbstractMeshVertex<G, V, E, T>, E extends AbstractMeshEdge<G, V, E, T>, T extends Triangle2<G, V, E, T>> {
    private G graph;

    public TriangulationValidator(final G graph) {
        this.graph = graph;
    }

    /**
     * findAllEdges(v2) must return exactly one edge, the current one; a second edge between the
     * same pair is reported as a duplicate.
     */
    public final void validate() {
        final Iterator i = this.graph.getEdges().iterator();
        while (i.hasNext()) {
            final AbstractMeshEdge e = (AbstractMeshEdge) i.next();
            final AbstractMeshVertex v1 = (AbstractMeshVertex) ((IGEdge) e).getSource();
            final AbstractMeshVertex v2 = (AbstractMeshVertex) ((IGEdge) e).getTarget();
            if (v1 == v2) {
                throw new RuntimeException("Triangulation: Illegal " + e.toString());
            }

            if (v1.findAllEdges(v2).size() != 1) {
                throw new RuntimeException("Triangulation: Duplicate " + e.toString());
            }
        }

        this.checkTriangles();
    }

    /**
     * Applies the same edge checks as the loop in validate.
     */
    private void checkEdges() {
        final Iterator i = this.graph.getEdges().iterator();
        while (i.hasNext()) {
            final AbstractMeshEdge e = (AbstractMeshEdge) i.next();
            final AbstractMeshVertex source = (AbstractMeshVertex) ((IGEdge) e).getSource();
            final AbstractMeshVertex target = (AbstractMeshVertex) ((IGEdge) e).getTarget();
            if (source == target) {
                throw new RuntimeException("Triangulation: Illegal " + e.toString());
            }

            if (source.findAllEdges(target).size() != 1) {
                throw new RuntimeException("Triangulation: Duplicate " + e.toString());
            }
        }

    }

    /**
     * Reads the vertices by index 0..2; findTriangles with those three vertices must return only
     * this triangle.
     */
    private void checkTriangles() {
        final Iterator i = this.graph.getTriangles().iterator();
        while (i.hasNext()) {
            final Triangle2 one = (Triangle2) i.next();
            final V a = (V) one.getVertices().get(0);
            final V b = (V) one.getVertices().get(1);
            final V c = (V) one.getVertices().get(2);
            //validate Triangle
            if (isCollinear(a, b, c)) {
                throw new RuntimeException("Triangulation: Illegal " + one.toString());
            }

            if (this.graph.findTriangles(a, b, c).size() != 1) {
                throw new RuntimeException("Triangulation: Duplicate " + one.toString());
            }
        }

    }

    /**
     * Delegates the collinearity test to Utilities.isPointOnTheSameLine, passing the three
     * coordinate pairs.
     */
    private static boolean isCollinear(final AbstractMeshVertex a, final AbstractMeshVertex b, final AbstractMeshVertex c) {
        return Utilities.isPointOnTheSameLine(a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY());
    }
}
