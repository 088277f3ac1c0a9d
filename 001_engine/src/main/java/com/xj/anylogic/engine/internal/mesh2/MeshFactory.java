package com.xj.anylogic.engine.internal.mesh2;

import com.xj.anylogic.engine.internal.graph.IGEdge;
import com.xj.anylogic.engine.internal.graph.IGGraph;
import com.xj.anylogic.engine.internal.graph.IGVertex;
import com.xj.anylogic.engine.internal.topology.GeoGraphFactory;

/**
 * Creates the concrete mesh classes through GeoGraphFactory. Every call returns a new object with
 * no links.
 */
public final class MeshFactory implements GeoGraphFactory {

    private static MeshGraph createGraphImpl() {
        return new MeshGraph();
    }

    /**
     * Static counterparts of the interface methods; they build the same concrete types.
     */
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
    public final IGGraph createGraph() {
        return new MeshGraph();
    }

    @Override
    public final IGVertex createVertex() {
        return new MeshVertex();
    }

    @Override
    public final IGEdge createEdge() {
        return new MeshEdge();
    }

    @Override
    public final Triangle2 createFace() {
        return new TriangleImpl();
    }
}
