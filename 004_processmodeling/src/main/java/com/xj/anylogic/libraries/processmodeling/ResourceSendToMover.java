package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Node;

/**
 * MoveTo block whose destination queries are all answered by the owning ResourceSendTo.
 */
final class ResourceSendToMover extends MoveTo<com.xj.anylogic.engine.Agent> {

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6908332804423013921L;

    private ResourceSendTo owner;

    /**
     * The owner reference must be non-null, since every destination query below dereferences it.
     */
    ResourceSendToMover(ResourceSendTo _owner, com.xj.anylogic.engine.Engine _engine, com.xj.anylogic.engine.Agent _owner_agent, com.xj.anylogic.engine.AgentList<com.xj.anylogic.engine.Agent> _populationOfMovedAgents) {
        super(_engine, _owner_agent, null);
        this.owner = _owner;
    }

    @Override
    public final Node destinationNode(com.xj.anylogic.engine.Agent _agent) {
        // Each query passes this block and the moving agent, so the owner can tell which inner
        // block is asking and for whom.
        return this.owner.moveToNetwork(this, _agent);
    }

    @Override
    public final Attractor destinationAttractor(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveToAttractor(this, _agent);
    }

    @Override
    public final com.xj.anylogic.engine.Agent destinationAgent(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveToAgent(this, _agent);
    }

    @Override
    public final double destinationX(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveToX(this, _agent);
    }

    @Override
    public final double destinationY(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveToY(this, _agent);
    }

    @Override
    public final double destinationZ(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveToZ(this, _agent);
    }

    @Override
    public final double destinationRotation(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveToRotation(this, _agent);
    }

    @Override
    public final double destinationVerticalRotation(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveToVerticalRotation(this, _agent);
    }

    @Override
    public final double offsetX(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveToOffsetX(this, _agent);
    }

}
