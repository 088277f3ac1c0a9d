package com.xj.anylogic.engine.internal.mesh2;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.graph.geo.impl.GAbstractGeoGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Geo graph that also holds the triangles built over its edges. Adding a triangle links it to its
 * edges, its vertices and the triangles across its edges; removing it undoes all three links.
 */
public abstract class GeoGraph<G extends GeoGraph<G, V, E, T>, V extends AbstractMeshVertex<G, V, E, T>, E extends AbstractMeshEdge<G, V, E, T>, T extends Triangle2<G, V, E, T>>
        extends GAbstractGeoGraph<G, V, E> {

    private static final long serialVersionUID = 1L;

    @AnyLogicCustomSerialization
    private transient Set<T> triangles = new LinkedHashSet<>();

    @AnyLogicCustomSerialization
    private transient Set<T> trianglesView = Collections.unmodifiableSet(triangles);

    /**
     * Returns a live read-only view of all triangles, in the order they were added.
     */
    public Collection<T> getTriangles() {
        return trianglesView;
    }

    public void addTriangle(T triangle, E e0, E e1, E e2) {
        triangle.setGraph((G) this);
        triangle.init(e0, e1, e2);
        for (E edge : triangle.getEdges()) {
            // Every triangle already on this edge lies across it
            for (T neighbour : edge.getFaces()) {
                neighbour.addNeighbour(triangle);
                triangle.addNeighbour(neighbour);
            }
            edge.addTriangle(triangle);
        }
        for (V vertex : triangle.getVertices()) {
            vertex.addTriangle(triangle);
        }
        triangles.add(triangle);
    }

    public void removeTriangle(T triangle) {
        if (!triangles.remove(triangle)) {
            throw new RuntimeException("Cannot found 'triangle' in graph");
        }
        for (T neighbour : new ArrayList<>(triangle.getFaces())) {
            neighbour.removeNeighbour(triangle);
            triangle.removeNeighbour(neighbour);
        }
        for (E edge : triangle.getEdges()) {
            edge.removeTriangle(triangle);
        }
        for (V vertex : triangle.getVertices()) {
            vertex.removeTriangle(triangle);
        }
        triangle.setGraph(null);
    }

    /**
     * Returns the triangles whose corners are the three given vertices (normally one or none).
     */
    public List<T> findTriangles(V v0, V v1, V v2) {
        List<T> result = new ArrayList<>(1);
        for (T triangle : v0.getFaces()) {
            List<V> vertices = triangle.getVertices();
            if (vertices.contains(v1) && vertices.contains(v2)) {
                result.add(triangle);
            }
        }
        return result;
    }

    /**
     * A boundary edge is a constraint: the triangulation keeps it and never turns it into a gate.
     */
    public void setEdgeBoundary(E edge, boolean boundary) {
        edge.setBoundary(boundary);
    }

    public void setConstrained(E edge, boolean constrained) {
        setEdgeBoundary(edge, constrained);
    }

    /**
     * Returns a snapshot of the constraint (boundary) edges. Being a copy, it stays valid while the
     * triangulation removes and adds other edges.
     */
    public Collection<E> getAllEdges() {
        List<E> result = new ArrayList<>();
        for (E edge : edges) {
            if (edge.isBoundary()) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * The vertex's triangles are removed first, then its edges and the vertex itself.
     */
    @Override
    public void removeVertex(V vertex) {
        for (T triangle : new ArrayList<>(vertex.getFaces())) {
            removeTriangle(triangle);
        }
        super.removeVertex(vertex);
    }

}
