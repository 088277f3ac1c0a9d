/*
 * Factory that provides the concrete mesh graph, vertex, edge and triangle classes through the
 * generic GeoGraphFactory interface.
 */
package com.xj.anylogic.engine.internal.mesh2;

import com.xj.anylogic.engine.internal.topology.GeoGraphFactory;

public final class MeshFactory<G extends GeoGraph<G, V, E, T>, V extends AbstractMeshVertex<G, V, E, T>, E extends AbstractMeshEdge<G, V, E, T>, T extends Triangle2<G, V, E, T>> implements GeoGraphFactory<G, V, E, T> {

    private static MeshGraph createGraphImpl() {
        return new MeshGraph();
    }

    public static MeshVertex createVertexImpl() {
        return new MeshVertex();
    }

    public static MeshEdge createEdgeImpl() {
        return new MeshEdge();
    }

    private static TriangleImpl createTriangleImpl() {
        return new TriangleImpl();
    }

    @Override
    public final G createGraph() {
        // Unchecked cast: the instance methods fit only when G, V, E and T are MeshGraph,
        // MeshVertex, MeshEdge and TriangleImpl; otherwise a ClassCastException occurs where the
        // result is used.
        return (G) new MeshGraph();
    }

    @Override
    public final V createVertex() {
        return (V) new MeshVertex();
    }

    @Override
    public final E createEdge() {
        return (E) new MeshEdge();
    }

    @Override
    public final T createFace() {
        return (T) new TriangleImpl();
    }
}
