/*
 * Keeps a set of triangles in step with per-node infos stored on the graph's vertices and edges
 * under the TriangulationUtils keys. addTriangle and removeTriangle change the set and every
 * affected info together. removeVertex and removeEdge first remove the dependent triangles, then
 * the infos, then the graph node, so no info is left pointing at a removed triangle. Nodes created
 * elsewhere get their info lazily through getInfo.
 */
package com.xj.anylogic.engine.graph.algorithms.triangulation;

import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.Graph;
import com.xj.anylogic.engine.graph.Vertex;
import com.xj.anylogic.engine.graph.algorithms.triangulation.impl.EdgeTriangulationInfoImpl;
import com.xj.anylogic.engine.graph.algorithms.triangulation.impl.VertexTriangulationInfoImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Triangles over the vertices and edges of a {@link Graph}. Each vertex and edge of a triangle
 * carries a triangulation info listing the triangles it belongs to; vertices and edges added here
 * go into the graph itself.
 */
public class Triangulation {
    private Graph graph;
    private Set<Triangle> triangles = new LinkedHashSet<>();
    private Set<Triangle> trianglesView = Collections.unmodifiableSet(triangles);

    public Triangulation(Graph graph) {
        if (graph == null) throw new IllegalArgumentException("Argument 'graph' is null");
        this.graph = graph;
    }

    public Graph getGraph() {
        return graph;
    }

    /**
     * Returns a live read-only view of the triangles, in the order they were added.
     */
    public Collection<Triangle> getTriangles() {
        return trianglesView;
    }

    public Vertex addVertex() {
        Vertex vertex = graph.addVertex();
        // Attaches an empty info at once, so TriangulationUtils.getTriangulationInfo returns an
        // empty set for this vertex instead of null.
        getInfo(vertex);
        return vertex;
    }

    /**
     * Removes the vertex with its triangles and edges.
     */
    public void removeVertex(Vertex vertex) {
        // Loops over a copy, because removeTriangle changes this vertex's triangle set while the
        // loop runs.
        for (Triangle triangle : new ArrayList<>(getInfo(vertex).getTriangles())) {
            removeTriangle(triangle);
        }
        // The triangles of these edges are already gone: each triangle on an edge of this vertex
        // also has the vertex as a corner, so the loop above removed it.
        for (Edge edge : vertex.getIncidents()) {
            edge.removeInfo(TriangulationUtils.EDGE_INFO_KEY);
        }
        vertex.removeInfo(TriangulationUtils.VERTEX_INFO_KEY);
        graph.removeVertex(vertex);
    }

    public Edge addEdge(Vertex source, Vertex target) {
        Edge edge = graph.addEdge(source, target);
        getInfo(edge);
        return edge;
    }

    /**
     * Removes the edge with the triangles on it.
     */
    public void removeEdge(Edge edge) {
        // Loops over a copy, because removeTriangle changes this edge's triangle set.
        for (Triangle triangle : new ArrayList<>(getInfo(edge).getTriangles())) {
            removeTriangle(triangle);
        }
        edge.removeInfo(TriangulationUtils.EDGE_INFO_KEY);
        graph.removeEdge(edge);
    }

    public Triangle addTriangle(Edge e1, Edge e2, Edge e3) {
        // The constructor throws if the edges do not join exactly three vertices, before any info
        // or the set is touched, so a bad call changes nothing.
        Triangle triangle = new Triangle(e1, e2, e3);
        for (Edge edge : triangle.getEdges()) {
            getInfo(edge).addTriangle(triangle);
        }
        for (Vertex vertex : triangle.getVertices()) {
            getInfo(vertex).addTriangle(triangle);
        }
        // Triangle does not override equals here, so calling addTriangle twice on the same edges
        // stores two distinct triangles.
        triangles.add(triangle);
        return triangle;
    }

    public void removeTriangle(Triangle triangle) {
        // An unknown triangle throws before any info is changed.
        if (!triangles.remove(triangle)) throw new IllegalArgumentException("Argument 'triangle' not found in triangulation");
        for (Edge edge : triangle.getEdges()) {
            getInfo(edge).removeTriangle(triangle);
        }
        for (Vertex vertex : triangle.getVertices()) {
            getInfo(vertex).removeTriangle(triangle);
        }
    }

    public Collection<Triangle> findTriangles(Vertex v1, Vertex v2, Vertex v3) {
        // Usually one match is expected, but duplicate triangles on the same corners can make the
        // list longer.
        List<Triangle> result = new ArrayList<>(1);
        // Only v1's info is searched, so the order of v2 and v3 does not matter. A v1 with no info
        // gives an empty list.
        IVertexTriangulationInfo info = TriangulationUtils.getTriangulationInfo(v1);
        if (info != null) {
            for (Triangle triangle : info.getTriangles()) {
                if (triangle.getVertices().contains(v2) && triangle.getVertices().contains(v3)) {
                    result.add(triangle);
                }
            }
        }
        return result;
    }

    public Collection<Triangle> findTriangles(Edge e1, Edge e2, Edge e3) {
        List<Triangle> result = new ArrayList<>(1);
        // Searches e1's triangles only. An edge never used in a triangulation has no info, which
        // gives an empty result.
        IEdgeTriangulationInfo info = TriangulationUtils.getTriangulationInfo(e1);
        if (info != null) {
            for (Triangle triangle : info.getTriangles()) {
                if (triangle.getEdges().contains(e2) && triangle.getEdges().contains(e3)) {
                    result.add(triangle);
                }
            }
        }
        return result;
    }

    /**
     * Graph vertices and edges that were not created here get their info when first used.
     */
    private static VertexTriangulationInfoImpl getInfo(Vertex vertex) {
        VertexTriangulationInfoImpl info = vertex.getInfo(TriangulationUtils.VERTEX_INFO_KEY);
        if (info == null) {
            info = new VertexTriangulationInfoImpl(vertex);
            vertex.addInfo(TriangulationUtils.VERTEX_INFO_KEY, info);
        }
        return info;
    }

    private static EdgeTriangulationInfoImpl getInfo(Edge edge) {
        EdgeTriangulationInfoImpl info = edge.getInfo(TriangulationUtils.EDGE_INFO_KEY);
        if (info == null) {
            info = new EdgeTriangulationInfoImpl(edge);
            edge.addInfo(TriangulationUtils.EDGE_INFO_KEY, info);
        }
        return info;
    }
}
