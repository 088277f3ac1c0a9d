/*
 * Builds a new graph that is dual to a triangulation. Each triangle whose centroid can be computed
 * gets one vertex at that centroid, and the centroid vertices of every pair of incident triangles
 * are joined by an edge. build first creates all centroid vertices, keyed by triangle in iteration
 * order. It then walks that map to join neighbours and stores the map so callers can look up the
 * dual vertex of a triangle. Geometry for every new vertex and edge comes from the supplied
 * factory, and dispose drops the references and empties the stored map.
 */
package com.xj.anylogic.engine.graph.algorithms.triangulation;

import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.Graph;
import com.xj.anylogic.engine.graph.Vertex;
import com.xj.anylogic.engine.graph.algorithms.GeometryUtils;
import com.xj.anylogic.engine.graph.algorithms.IGeometryInfoFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Построитель двойственного графа для триангуляции
 */
public class TriangulationDualGraphBuilder {
    private Triangulation triangulation;
    private IGeometryInfoFactory geometryInfoFactory;
    /**
     * Triangle-to-centroid-vertex map from the latest build; null until build has run, and cleared
     * rather than nulled by dispose.
     */
    private Map<Triangle, Vertex> vertexDictionary;

    public TriangulationDualGraphBuilder(Triangulation triangulation, IGeometryInfoFactory geometryInfoFactory) {
        this.triangulation = triangulation;
        this.geometryInfoFactory = geometryInfoFactory;
    }

    public Triangulation getTriangulation() {
        return triangulation;
    }

    public IGeometryInfoFactory getGeometryInfoFactory() {
        return geometryInfoFactory;
    }

    public Map<Triangle, Vertex> getVertexDictionary() {
        return vertexDictionary;
    }

    public Graph build() {
        Graph graph = new Graph();

        // All vertices must exist before any edge is added, because connectDualEdges only links
        // triangles that already have an entry in the map.
        Map<Triangle, Vertex> dictionary = this.createCentroidVertices(graph, triangulation.getTriangles());
        this.connectDualEdges(graph, dictionary);

        // The map is stored only after both steps finish, so a build that throws leaves the
        // previous map in place.
        this.vertexDictionary = dictionary;
        return graph;
    }

    private Map<Triangle, Vertex> createCentroidVertices(Graph graph, Collection<Triangle> triangles) {
        Map<Triangle, Vertex> result = new LinkedHashMap<>();
        for (Triangle triangle : triangles) {
            Vertex CentroidVertex = this.createCentroidVertexIfPresent(graph, triangle);
            if (CentroidVertex != null) {
                result.put(triangle, CentroidVertex);
            }
        }

        return result;
    }

    private Set<Edge> connectDualEdges(Graph graph, Map<Triangle, Vertex> dictionary) {
        Set<Edge> result = new LinkedHashSet<>();
        // Each neighbouring pair is reached twice, once from each side; the findEdge check below
        // turns the second visit into a no-op, so a pair gets a single dual edge. A neighbour
        // missing from the map (no centroid) gives null and is skipped.
        for (Triangle triangle : dictionary.keySet()) {
            Vertex centroidVertex = dictionary.get(triangle);
            for (Triangle neighbor : triangle.getIncidents()) {
                Vertex otherCentroidVertex = dictionary.get(neighbor);
                if (otherCentroidVertex != null && centroidVertex.findEdge(otherCentroidVertex, false) == null) {
                    // The collected edge set goes back to build, which does not use it.
                    result.add(this.addEdge(graph, centroidVertex, otherCentroidVertex));
                }
            }
        }

        return result;
    }

    private Vertex createCentroidVertexIfPresent(Graph graph, Triangle triangle) {
        GeometryUtils.Point centroid = TriangulationUtils.getCentroidPoint(triangle);
        // A null centroid means the triangle gets no dual vertex and takes no part in edge
        // linking.
        return centroid == null ? null : this.addCentroidVertex(graph, triangle, centroid.getX(), centroid.getY());
    }

    protected Vertex addCentroidVertex(Graph graph, Triangle triangle, double x, double y) {
        Vertex vertex = graph.addVertex();
        // Coordinates reach the factory under the keys "X" and "Y"; the triangle parameter is not
        // read here but lets overriding classes know which triangle the vertex stands for.
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("X", x);
        arguments.put("Y", y);
        GeometryUtils.addGeometryInfo(vertex, this.geometryInfoFactory, arguments);
        return vertex;
    }

    protected Edge addEdge(Graph graph, Vertex begin, Vertex end) {
        Edge edge = graph.addEdge(begin, end);
        GeometryUtils.addGeometryInfo(edge, this.geometryInfoFactory, Collections.emptyMap());
        return edge;
    }

    public void dispose() {
        this.triangulation = null;
        this.geometryInfoFactory = null;
        if (this.vertexDictionary != null) {
            // This empties the same map object that getVertexDictionary returned, so callers
            // holding it see it emptied too.
            this.vertexDictionary.clear();
        }
    }
}
