/*
 * Serves as the exit point of a ResourceSendTo. It is an Exit block whose onExit hook passes each
 * departing agent to the owner's exitOnExit.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;

final class ResourceSendToExit extends Exit<com.xj.anylogic.engine.Agent> {

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6908332804406937446L;

    private ResourceSendTo owner;

    ResourceSendToExit(ResourceSendTo _owner, com.xj.anylogic.engine.Engine _engine, com.xj.anylogic.engine.Agent _owner_agent, com.xj.anylogic.engine.AgentList<com.xj.anylogic.engine.Agent> _blockOwnerAgentView) {
        super(_engine, _owner_agent, null);
        this.owner = _owner;
    }

    @Override
    public final void onExit(com.xj.anylogic.engine.Agent _agent) {
        this.owner.exitOnExit(_agent);
    }

}
