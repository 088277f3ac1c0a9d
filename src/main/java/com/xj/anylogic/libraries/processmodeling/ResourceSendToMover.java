/*
 * Serves as the MoveTo step of a ResourceSendTo and answers every destination query by asking the
 * owner. The owner instance supplies the node, attractor, target agent and X offset. The
 * coordinate and rotation answers come from static ResourceSendTo methods that take only the
 * moving agent. The class keeps no state besides the owner reference, so each answer reflects the
 * owner at the moment MoveTo asks.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Node;

final class ResourceSendToMover extends MoveTo<com.xj.anylogic.engine.Agent> {

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6908332804423013921L;

    private ResourceSendTo owner;

    ResourceSendToMover(ResourceSendTo _owner, com.xj.anylogic.engine.Engine _engine, com.xj.anylogic.engine.Agent _owner_agent, com.xj.anylogic.engine.AgentList<com.xj.anylogic.engine.Agent> _populationOfMovedAgents) {
        super(_engine, _owner_agent, null);
        // This must be set before any destination query, because every instance-based override
        // dereferences owner.
        this.owner = _owner;
    }

    @Override
    public final Node destinationNode(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveDestinationNode(_agent);
    }

    @Override
    public final Attractor destinationAttractor(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveDestinationAttractor(_agent);
    }

    @Override
    public final com.xj.anylogic.engine.Agent destinationAgent(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.moveDestinationAgent(_agent);
    }

    @Override
    public final double destinationX(com.xj.anylogic.engine.Agent _agent) {
        return ResourceSendTo.moveDestinationX(_agent);
    }

    @Override
    public final double destinationY(com.xj.anylogic.engine.Agent _agent) {
        return ResourceSendTo.moveDestinationY(_agent);
    }

    @Override
    public final double destinationZ(com.xj.anylogic.engine.Agent _agent) {
        return ResourceSendTo.moveDestinationZ(_agent);
    }

    @Override
    public final double destinationRotation(com.xj.anylogic.engine.Agent _agent) {
        return ResourceSendTo.moveDestinationRotation(_agent);
    }

    @Override
    public final double destinationVerticalRotation(com.xj.anylogic.engine.Agent _agent) {
        return ResourceSendTo.moveOffsetY();
    }

    @Override
    public final double offsetX(com.xj.anylogic.engine.Agent _agent) {
        return this.owner.computeOffsetX(_agent);
    }

}
