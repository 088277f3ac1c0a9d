package com.xj.anylogic.engine.graph;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Static helpers for walks through a {@link Graph}.
 */
public final class GraphUtils {

    private GraphUtils() {
    }

    /**
     * Pairs each vertex with the next one: [a, b, c] gives the edges a–b and b–c, so n vertices
     * give n - 1 edges. An edge leaving the first vertex of a pair is preferred; otherwise an edge
     * in either direction is taken (null if the pair is not connected).
     */
    public static List<Edge> getPathEdges(List<Vertex> vertices) {
        List<Edge> result = new LinkedList<>();
        if (vertices == null) {
            return result;
        }
        Iterator<Vertex> iterator = vertices.iterator();
        if (!iterator.hasNext()) {
            return result;
        }
        Vertex vertex = iterator.next();
        while (iterator.hasNext()) {
            Vertex next = iterator.next();
            Edge edge = vertex.findEdge(next, true);
            if (edge == null) {
                edge = vertex.findEdge(next, false);
            }
            result.add(edge);
            vertex = next;
        }
        return result;
    }
}
