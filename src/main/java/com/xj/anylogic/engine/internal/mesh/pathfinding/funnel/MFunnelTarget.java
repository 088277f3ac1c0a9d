/*
 * Describes one point on a funnel path together with the channel edge it lies on and the vertex
 * reached through that edge. MFunnel builds each one from edge index j and vertex index j+1.
 */
package com.xj.anylogic.engine.internal.mesh.pathfinding.funnel;

import com.xj.anylogic.engine.internal.mesh.impl.MAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractVertex;
import com.xj.anylogic.engine.internal.mesh.impl.MPoint;

/**
 * 通道目标. 每个对象代表路径上的一个点, 以及它所在的顶点和穿过的边.
 * 
 */
public class MFunnelTarget<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>> {

    protected V vertex;

    /**
     * The channel edge crossed at this point.
     */
    protected E gate;

    /**
     * A corner point or edge centroid, depending on which MFunnel method built this target.
     */
    protected MPoint point;

    public MFunnelTarget(V vertex, E gate, MPoint point) {
        this.vertex = vertex;
        this.gate = gate;
        this.point = point;
    }

    public V getVertex() {
        return vertex;
    }

    public E getGate() {
        return gate;
    }

    public MPoint getPoint() {
        return point;
    }

}
