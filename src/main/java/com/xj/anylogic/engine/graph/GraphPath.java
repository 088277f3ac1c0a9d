/*
 * Holds a route through a graph as an ordered list of vertices plus the edges between them, with
 * its first and last vertex kept separately as source and target. The public constructor copies
 * the given vertices and asks GraphUtils.getPathEdges for the edge list; getReversedPath builds a
 * separate path in the opposite order.
 */
package com.xj.anylogic.engine.graph;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GraphPath implements Serializable {
    private static final long serialVersionUID = 1L;

    @AnyLogicCustomSerialization
    private transient Graph graph;

    @AnyLogicCustomSerialization
    private transient Vertex sourceVertex;

    @AnyLogicCustomSerialization
    private transient Vertex targetVertex;

    @AnyLogicCustomSerialization
    private transient List<Vertex> vertices;

    @AnyLogicCustomSerialization
    private transient List<Edge> edges;

    /**
     * Creates an empty path in the given graph.
     * @param graph the graph the path belongs to
     */
    private GraphPath(Graph graph) {
        if (graph == null) throw new IllegalArgumentException("Argument 'graph' is null");
        this.graph = graph;
        edges = new LinkedList<>();
        vertices = new LinkedList<>();
    }

    public GraphPath(Graph graph, List<Vertex> vertices) {
        this(graph);
        addVertices(vertices);
    }

    private void addVertices(List<Vertex> vertices) {
        // A null list leaves the path empty with null source and target; an empty list is still
        // passed to getPathEdges before returning.
        if (vertices == null) return;
        this.vertices.addAll(vertices);
        this.edges.addAll(GraphUtils.getPathEdges(vertices));
        if (vertices.isEmpty()) return;
        // For vertices [a, b, c] the source is a and the target is c; a single vertex is both.
        sourceVertex = vertices.get(0);
        targetVertex = vertices.get(vertices.size() - 1);
    }

    public Graph getGraph() {
        return graph;
    }

    public Vertex getSourceVertex() {
        return sourceVertex;
    }

    public Vertex getTargetVertex() {
        return targetVertex;
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    public GraphPath getReversedPath() {
        LinkedList<Vertex> reversedVertices = new LinkedList<>(vertices);
        Collections.reverse(reversedVertices);

        LinkedList<Edge> reversedEdges = new LinkedList<>(edges);
        Collections.reverse(reversedEdges);

        // The private constructor makes empty lists that are then replaced by the reversed copies;
        // the edges themselves keep their own source and target direction.
        GraphPath reversedPath = new GraphPath(graph);
        reversedPath.vertices = reversedVertices;
        reversedPath.edges = reversedEdges;
        reversedPath.sourceVertex = targetVertex;
        reversedPath.targetVertex = sourceVertex;
        return reversedPath;
    }

    public void dispose() {
        graph = null;
        sourceVertex = null;
        targetVertex = null;
        vertices.clear();
        edges.clear();
    }
}
