/*
 * Makes a Delay block into an internal step of a ResourceSendTo. Each agent's entry and exit go to
 * the owner's waitOnEnter and waitOnExit callbacks, so the owner can track agents waiting inside.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;

final class ResourceSendToDelay extends Delay {

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6908332804401709617L;

    /**
     * This field is set once in the constructor, and both callbacks use it to reach the owning
     * block.
     */
    private ResourceSendTo owner;

    ResourceSendToDelay(ResourceSendTo _owner, com.xj.anylogic.engine.Engine _engine, com.xj.anylogic.engine.Agent _owner_agent, com.xj.anylogic.engine.AgentList<com.xj.anylogic.engine.Agent> _blockOwnerAgentView) {
        super(_engine, _owner_agent, null);
        this.owner = _owner;
    }

    @Override
    public final void onEnter(com.xj.anylogic.engine.Agent _agent, double _delay) {
        this.owner.waitOnEnter(_agent);
    }

    @Override
    public final void onExit(com.xj.anylogic.engine.Agent _agent) {
        this.owner.waitOnExit(_agent);
    }

}
