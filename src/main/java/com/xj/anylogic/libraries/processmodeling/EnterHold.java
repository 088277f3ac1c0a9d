/*
 * Subclasses Hold so that each agent entering it runs the owning RestrictedAreaStart's onEnter
 * callback, raises the owner's shared entitiesCount and recomputes whether the gate must block.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

// Hold embedded in RestrictedAreaStart that counts each entering agent into the area.
final class EnterHold extends Hold {
    private RestrictedAreaStart owner;

    EnterHold(RestrictedAreaStart owner, Engine engine, Agent agent, AgentList list) {
        super(engine, agent, null);
        this.owner = owner;
    }

    @Override
    public final void onEnter(Agent agent) {
        // The callback sees the count before this agent is added, and updateBlocked must come
        // after the increment so that the arrival that fills the area blocks the gate at once.
        this.owner.onEnter(agent);
        this.owner.entitiesCount++;
        this.owner.updateBlocked();
    }

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6302601201389506764L;
}
