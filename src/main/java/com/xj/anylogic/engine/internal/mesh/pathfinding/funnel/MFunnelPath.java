/*
 * Holds the result of a funnel pass: the channel it ran on, the source and target points, and the
 * list of intermediate MFunnelTarget points. The source and target are kept apart from the list,
 * which MFunnel fills with corners or edge centroids only.
 */
package com.xj.anylogic.engine.internal.mesh.pathfinding.funnel;

import com.xj.anylogic.engine.internal.mesh.impl.MAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractVertex;
import com.xj.anylogic.engine.internal.mesh.impl.MPoint;

import java.util.List;

/**
 * 使用 simple stupid funnel algorithm 搜索出来的网格路径.
 * 
 */
public class MFunnelPath<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>> {

    protected MPoint source;

    protected MPoint target;

    protected MFunnelChannel<G, V, E> channel;

    /**
     * Ordered from source toward target, and empty when no intermediate point was needed.
     */
    protected List<MFunnelTarget<G, V, E>> channelTargets;

    /**
     * Protected, so instances come from this package, as MFunnel creates them, or from subclasses.
     */
    protected MFunnelPath(MFunnelChannel<G, V, E> channel, List<MFunnelTarget<G, V, E>> channelTargets, MPoint source,
            MPoint target) {
        this.source = source;
        this.target = target;
        this.channel = channel;
        this.channelTargets = channelTargets;
    }

    public MPoint getSource() {
        return source;
    }

    public MPoint getTarget() {
        return target;
    }

    public MFunnelChannel<G, V, E> getChannel() {
        return channel;
    }

    public List<MFunnelTarget<G, V, E>> getChannelTargets() {
        return channelTargets;
    }

}
