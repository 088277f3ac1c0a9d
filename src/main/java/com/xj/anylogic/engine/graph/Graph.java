/*
 * Creates vertices and edges and keeps the graph's sets in step with each vertex's incidence sets:
 * addEdge registers a new edge with its source and target, and the remove methods unregister edges
 * from their endpoints before dropping them. Removing a vertex first removes every edge touching
 * it. Linked sets keep insertion order for iteration.
 */
package com.xj.anylogic.engine.graph;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class Graph implements Serializable {
    private static final long serialVersionUID = 1L;

    private Set<Edge> edges = new LinkedHashSet<Edge>();

    private Set<Vertex> vertices = new LinkedHashSet<Vertex>();

    public Set<Vertex> getVertices() {
        return vertices;
    }

    public Vertex addVertex() {
        Vertex newVertex = new Vertex(this);
        getVertices().add(newVertex);
        return newVertex;
    }

    public void removeVertex(Vertex vertex) {
        if (vertex == null) throw new IllegalArgumentException("Argument 'vertex' is null");
        if (!getVertices().contains(vertex)) throw new IllegalArgumentException("Argument 'vertex' not found in graph");
        // Passes a copy because removeEdges calls removeIncident, which shrinks this same set
        // while it would be iterated.
        removeEdges(new HashSet<>(vertex.getIncidents()));
        getVertices().remove(vertex);
    }

    public void removeVertices(Collection<Vertex> vertices) {
        if (vertices == null) throw new IllegalArgumentException("Argument 'vertices' is null");
        Set<Edge> edges = new HashSet<>();
        for (Vertex vertex : vertices) {
            // Vertices not in this graph are skipped rather than rejected, unlike removeVertex.
            if (getVertices().contains(vertex)) {
                edges.addAll(vertex.getIncidents());
            }
        }
        removeEdges(edges);
        // Edges are gathered into one set first, so an edge joining two removed vertices is
        // handled once.
        getVertices().removeAll(vertices);
    }

    public void removeAllVetices() {
        // Works on a copy so removeVertices never reads the set it empties.
        removeVertices(new HashSet<>(getVertices()));
    }

    public Set<Edge> getEdges() {
        return edges;
    }

    public Edge addEdge(Vertex source, Vertex target) {
        if (source == null) throw new IllegalArgumentException("Argument 'source' is null");
        if (target == null) throw new IllegalArgumentException("Argument 'target' is null");
        if (!getVertices().contains(source)) throw new IllegalArgumentException("Argument 'source' not found in graph");
        if (!getVertices().contains(target)) throw new IllegalArgumentException("Argument 'target' not found in graph");

        // The edge is linked to both endpoints before it is added; for a loop both calls reach the
        // same vertex, whose sets ignore the repeat.
        Edge newEdge = new Edge(this, source, target);
        newEdge.getSource().addIncident(newEdge);
        newEdge.getTarget().addIncident(newEdge);
        getEdges().add(newEdge);
        return newEdge;
    }

    public void removeEdge(Edge edge) {
        if (edge == null) throw new IllegalArgumentException("Argument 'edge' is null");
        if (!getEdges().contains(edge)) throw new IllegalArgumentException("Argument 'edge' not found in graph");
        edge.getSource().removeIncident(edge);
        edge.getTarget().removeIncident(edge);
        getEdges().remove(edge);
    }

    public void removeEdges(Collection<Edge> edges) {
        if (edges == null) throw new IllegalArgumentException("Argument 'edges' is null");
        // Edges not in this graph are skipped, so their endpoints are left untouched.
        for (Edge edge : edges) {
            if (getEdges().contains(edge)) {
                edge.getSource().removeIncident(edge);
                edge.getTarget().removeIncident(edge);
            }
        }
        getEdges().removeAll(edges);
    }

    public void removeAllEdges() {
        removeEdges(new HashSet<>(getEdges()));
    }

    public void dispose() {
        // Disposes edges before vertices; each dispose clears that element's own references and
        // info map.
        for (Edge edge : edges) edge.dispose();
        edges.clear();
        for (Vertex vertex : vertices) vertex.dispose();
        vertices.clear();
    }
}
