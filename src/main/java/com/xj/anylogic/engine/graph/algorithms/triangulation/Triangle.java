package com.xj.anylogic.engine.graph.algorithms.triangulation;

import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.Vertex;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Triangle of a {@link Triangulation}: three edges of its graph that join three vertices.
 * Neighbours are the triangles that share a side with it.
 */
public class Triangle implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Set<Edge> edges;
    private final Set<Vertex> vertices;

    Triangle(Edge e1, Edge e2, Edge e3) {
        Set<Edge> edges = new LinkedHashSet<>(3);
        edges.add(e1);
        edges.add(e2);
        edges.add(e3);
        Set<Vertex> vertices = new LinkedHashSet<>(3);
        for (Edge edge : edges) {
            vertices.add(edge.getSource());
            vertices.add(edge.getTarget());
        }
        if (edges.size() != 3 || vertices.size() != 3) {
            throw new IllegalArgumentException("Edges do not form a triangle");
        }
        this.edges = Collections.unmodifiableSet(edges);
        this.vertices = Collections.unmodifiableSet(vertices);
    }

    public Set<Edge> getEdges() {
        return edges;
    }

    public Set<Vertex> getVertices() {
        return vertices;
    }

    /**
     * Returns the triangles that currently share a side with this one.
     */
    public Set<Triangle> getIncidents() {
        Set<Triangle> result = new LinkedHashSet<>();
        for (Edge edge : edges) {
            IEdgeTriangulationInfo info = TriangulationUtils.getTriangulationInfo(edge);
            if (info != null) {
                result.addAll(info.getTriangles());
            }
        }
        result.remove(this);
        return result;
    }
}
