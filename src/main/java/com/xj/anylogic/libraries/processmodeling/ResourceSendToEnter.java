/*
 * Supplies an Enter block, typed for plain agents, for use by a ResourceSendTo. It declares no
 * callbacks of its own, so all its behavior comes from Enter.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;

final class ResourceSendToEnter extends Enter<com.xj.anylogic.engine.Agent> {

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6908332804406953761L;

    private ResourceSendTo owner;

    ResourceSendToEnter(ResourceSendTo _owner, com.xj.anylogic.engine.Engine _engine, com.xj.anylogic.engine.Agent _owner_agent, com.xj.anylogic.engine.AgentList<com.xj.anylogic.engine.Agent> _blockOwnerAgentView) {
        super(_engine, _owner_agent, null);
    }

}
