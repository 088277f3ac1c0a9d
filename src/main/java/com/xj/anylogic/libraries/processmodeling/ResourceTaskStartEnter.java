/*
 * Hands each agent arriving at this entry point straight to the owning ResourceTaskStart block,
 * whose own onEnter holds the handling logic.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class ResourceTaskStartEnter extends Enter {

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 766211422463722314L;
    private ResourceTaskStart block;

    ResourceTaskStartEnter(ResourceTaskStart block, Engine engine, Agent owner, AgentList populationOf_xjalTag) {
        // The superclass receives null as its third argument, and the population argument is not
        // passed on.
        super(engine, owner, null);
        this.block = block;
    }

    @Override
    public final void onEnter(Agent agent) {
        block.onEnter(agent);
    }

}
